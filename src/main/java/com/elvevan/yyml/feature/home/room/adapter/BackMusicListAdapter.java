/*
 * Supplies rows for a list of Song items through MyAdapter, where onCreateViewHolder builds a
 * fresh ViewHolder for each row. That holder inflates the music list item layout and keeps
 * references to the song name and singer text views.
 */
package com.elvevan.yyml.feature.home.room.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.helper.Song;
import com.hjq.base.BaseAdapter;

public class BackMusicListAdapter extends MyAdapter<Song> {
    public BackMusicListAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {


        private final TextView mName;
        private final TextView mSinger;

        /**
         * The views are looked up once when the holder is built, so binding a row does not search
         * the layout again.
         */
        private ViewHolder() {
            super(R.layout.music_list_item);

            mName = findViewById(R.id.song_name);
            mSinger = findViewById(R.id.song_singer);
        }

        @Override
        public void onBindView(int position) {

        }
    }
}
