/*
 * Shows the given songs in a vertical RecyclerView through MusicListDialogAdapter, in a full-width
 * sheet pinned to the bottom of the screen.
 */
package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.Song;
import com.elvevan.yyml.ui.adapter.MusicListDialogAdapter;

import java.util.List;

/**
 * Bottom list of the songs it is given.
 */
public class MusicListDialog extends Dialog {

    private final List<Song> songs;

    public MusicListDialog(@NonNull Context context, int themeResId, List<Song> songs) {
        super(context, themeResId);
        this.songs = songs;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_music_list_im);
        RecyclerView recyclerView = findViewById(R.id.rv_music_list_im);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new MusicListDialogAdapter(R.layout.item_music_list_dialog, songs));
        // Window gravity and size are set after setContentView. MATCH_PARENT width with
        // WRAP_CONTENT height makes the sheet span the screen and grow with the list.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
