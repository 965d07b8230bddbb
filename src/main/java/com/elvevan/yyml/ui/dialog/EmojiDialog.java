/*
 * Shows the given emoji list in a four-column grid at the bottom of the screen. A tap looks up the
 * item by position in the adapter, closes the dialog and passes that emoji to the listener.
 */
package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.ui.adapter.EmojiListAdapter;
import com.elvevan.yyml.ui.bean.EmojiListBean;

import java.util.List;

/**
 * Bottom grid of the emojis it is given; tapping one closes the dialog and hands it to select().
 */
public class EmojiDialog extends Dialog {

    /**
     * Handed to the adapter in onCreate, so changes made before show() are the ones displayed.
     */
    private final List<EmojiListBean.DataBean> emojis;
    private onSelectSendListener listener;

    public EmojiDialog(@NonNull Context context, int themeResId, List<EmojiListBean.DataBean> emojis) {
        super(context, themeResId);
        this.emojis = emojis;
    }

    public void setOnSelectSendListener(onSelectSendListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_emoji);
        RecyclerView recyclerView = findViewById(R.id.rv_emoji_list);
        // Four emojis per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        EmojiListAdapter adapter = new EmojiListAdapter(R.layout.item_emoji, emojis);
        recyclerView.setAdapter(adapter);
        // The item comes from the adapter by position, so it matches what was tapped.
        adapter.setOnItemClickListener((a, view, position) -> {
            // Dismisses before calling the listener, so the dialog closes even without one.
            dismiss();
            if (listener != null) {
                listener.select(adapter.getItem(position));
            }
        });
        // Window placement is set after setContentView: anchored to the bottom, full width, and as
        // tall as its content.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public interface onSelectSendListener {
        void select(EmojiListBean.DataBean emoji);
    }
}
