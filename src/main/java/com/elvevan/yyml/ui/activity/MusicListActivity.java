/*
 * Lists the songs returned by LocalMusicUtils.getmusic and lets the user move them into the
 * database kept by SQLiteHelperManager, one at a time through a row's music_add control or all at
 * once through the right title-bar click. Each stored song leaves the on-screen list, so mList
 * holds only songs not yet added in this session. Leaving by back or the left click sets
 * RESULT_OK, which start() turns into an onSelected callback.
 */
package com.elvevan.yyml.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.DebugLog;
import com.elvevan.yyml.common.MyActivity;
import com.elvevan.yyml.helper.LocalMusicUtils;
import com.elvevan.yyml.helper.Song;
import com.elvevan.yyml.helper.SQLiteHelperManager;
import com.elvevan.yyml.ui.adapter.MusicListAdapter;
import com.hjq.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MusicListActivity extends MyActivity {

    private List<Song> mList;
    private RecyclerView music_rv;
    private MusicListAdapter musicListAdapter;
    private List<Song> songs;

    @DebugLog
    public static void start(BaseActivity activity, OnMusicSelectListener listener) {
        Intent intent = new Intent(activity, MusicListActivity.class);
        // The result callback ignores resultCode, so onSelected runs on any return; a null
        // listener is tolerated and skipped.
        activity.startActivityForResult(intent, (resultCode, data) -> {
            if (listener == null) {
                return;
            }
            listener.onSelected();
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_list;
    }

    @Override
    protected void initView() {
        music_rv = findViewById(R.id.music_rv);
        music_rv.setLayoutManager(new LinearLayoutManager(this));
        mList = new ArrayList<>();
        songs = new ArrayList<>();
        musicListAdapter = new MusicListAdapter(R.layout.music_list__ac_item, mList);
        musicListAdapter.openLoadAnimation();
        music_rv.setAdapter(musicListAdapter);
        songs.addAll(SQLiteHelperManager.getInstance().selectData());
        // position indexes mList, the list the adapter was built with; the song is inserted before
        // it is removed, since removing first would shift position onto the next song.
        musicListAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.music_add:
                    SQLiteHelperManager.getInstance().insertData(mList.get(position));
                    mList.remove(position);
                    musicListAdapter.replaceData(mList);
                    break;
            }
        });
    }

    @Override
    protected void initData() {
        getMusicList();
    }

    @Override
    public void onLeftClick(View view) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onRightClick(View view) {
        // Stores every remaining song, then empties the list so none can be added twice from this
        // screen.
        for(int i=0;i<mList.size();i++){
            SQLiteHelperManager.getInstance().insertData(mList.get(i));
        }
        mList.clear();
        musicListAdapter.replaceData(mList);
    }

    //从本地查询数据
    private void getMusicList() {
        // Needs mList and the adapter from initView; getmusic's results are appended to whatever
        // mList already holds, not replacing it.
        mList.addAll(LocalMusicUtils.getmusic(this));
        for(int i=0;i<mList.size();i++){
            for(int j=0;j<songs.size();j++){
            }
        }
        musicListAdapter.setNewData(mList);
    }

    public interface OnMusicSelectListener {

        /**
         * 选择回调
         */
        void onSelected();
    }

}
