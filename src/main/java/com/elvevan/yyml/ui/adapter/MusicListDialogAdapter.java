/*
 * Holds songs for the music dialog list. convert writes nothing, so each row keeps its views
 * exactly as the layout defines them.
 */
package com.elvevan.yyml.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.helper.Song;

import java.util.List;

/**
 * 音乐列表弹窗适配器
 */
public class MusicListDialogAdapter extends BaseQuickAdapter<Song, BaseViewHolder> {
    public MusicListDialogAdapter(int layoutResId, List<Song> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Song item) {

    }
}
