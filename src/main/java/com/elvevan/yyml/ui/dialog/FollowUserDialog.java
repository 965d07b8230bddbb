/*
 * Shows the given users in a three-column grid with one button that calls follow() on the listener
 * when one is set. The button leaves the dialog open.
 */
package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.feature.home.dynamic.entity.FollowUserEntity;
import com.elvevan.yyml.ui.adapter.FollowUserAdapter;

import java.util.List;

/**
 * Recommended users in a grid with one "follow all" button, which calls follow(); the caller
 * closes the dialog.
 */
public class FollowUserDialog extends Dialog {

    /**
     * Handed to the adapter in onCreate; no per-item click handling is set here.
     */
    private final List<FollowUserEntity> users;
    private OnFollowUserListener listener;

    public FollowUserDialog(@NonNull Context context, int themeResId, List<FollowUserEntity> users) {
        super(context, themeResId);
        this.users = users;
    }

    public void setOnFollowUserListener(OnFollowUserListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_follow_user);
        RecyclerView recyclerView = findViewById(R.id.rv_follow_user_list);
        // Three users per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerView.setAdapter(new FollowUserAdapter(R.layout.item_follow_user, users));
        // Does not dismiss, unlike DeleteDialog's confirm, so the dialog stays open until the
        // caller closes it.
        findViewById(R.id.tv_follow_user_follow).setOnClickListener(v -> {
            if (listener != null) {
                listener.follow();
            }
        });
    }

    public interface OnFollowUserListener {
        void follow();
    }
}
