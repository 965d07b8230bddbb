/*
 * Binds song rows only by registering the add button as a child click. No Song field is written to
 * the row views, so each row shows its layout's own content.
 */
package com.elvevan.yyml.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.Song;

import java.util.List;

/**
 *  音乐列表适配器
 */
public class MusicListAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {
    public MusicListAdapter(int layoutResId, List<Song> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {
        helper.addOnClickListener(R.id.music_add);
    }
}
