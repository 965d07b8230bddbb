/*
 * A dialog that slides in from the bottom and lists background songs stored in a SQLite table
 * through SQLiteHelperManager, with volume and transport controls. The Builder inflates the layout
 * and wires a BackMusicListAdapter whose rows report delete clicks back to it. It also registers
 * the button clicks and sets up an AudioManager and a MediaPlayer before attaching the seek bar
 * listener. List edits touch both the database and the adapter, and the volume controls write
 * straight to the system music stream. index is the position of the current track, and its
 * starting value of -1 makes the transport buttons report that no song is playing.
 */
package com.elvevan.yyml.feature.home.room.dialog;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.action.ToastAction;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.helper.Song;
import com.elvevan.yyml.helper.SQLiteHelperManager;
import com.elvevan.yyml.ui.activity.MusicListActivity;
import com.hjq.base.BaseActivity;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间 背景音乐列表对话
 */

public class BackMusicListDialog {

    public static final class Builder
            extends BaseDialog.Builder<Builder>
            implements BaseAdapter.OnChildClickListener, BaseAdapter.OnItemClickListener, ToastAction {
        private final TextView mMUsicNum;
        private final TextView mMUsicDelAll;
        private final TextView mMUsicDelAdd;
        private final ImageButton mSoundMute;
        private final SeekBar mSeekBar;
        private final ImageButton mSoundAdd;
        private final ImageButton mBack;
        private final ImageButton mOpenClose;
        private final ImageButton mNext;
        private final RecyclerView recyclerView;
        private final BackMusicListAdapter mBackMusicListAdapter;

        private MediaPlayer mediaPlayer = null;
        private AudioManager audioMgr = null;
        /**
         * Placeholder volume values; initPlayWork, called from the constructor, replaces all three
         * with values from the device's music stream.
         */
        private int maxVolume = 50;
        private int curVolume = 20;
        private int stepVolume = 1;
        private int index = -1;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.dialog_music_list);
            setAnimStyle(BaseDialog.ANIM_BOTTOM);

            mMUsicNum = findViewById(R.id.tv_music_num);
            mMUsicDelAll = findViewById(R.id.tv_music_delete_all);
            mMUsicDelAdd = findViewById(R.id.tv_music_add_to);
            mSoundMute = findViewById(R.id.ib_music_sound_mute);
            mSeekBar = findViewById(R.id.sb_music_percent);
            mSoundAdd = findViewById(R.id.ib_music_sound_add);
            mBack = findViewById(R.id.ib_music_back);
            mOpenClose = findViewById(R.id.ib_music_open_close);
            mNext = findViewById(R.id.ib_music_next);
            recyclerView = findViewById(R.id.rv_music_list);

            mBackMusicListAdapter = new BackMusicListAdapter(context);
            mBackMusicListAdapter.setOnChildClickListener(R.id.music_delete, this);
            mBackMusicListAdapter.setOnItemClickListener(this);
            recyclerView.setAdapter(mBackMusicListAdapter);

            // Unselected means paused; the play/pause handler toggles this state together with the
            // player.
            mOpenClose.setSelected(false);

            setOnClickListener(
                    R.id.tv_music_delete_all,
                    R.id.tv_music_add_to,
                    R.id.ib_music_sound_mute,
                    R.id.ib_music_sound_add,
                    R.id.ib_music_back,
                    R.id.ib_music_open_close,
                    R.id.ib_music_next);
            // Runs before the seek bar listener is attached, since that listener calls
            // adjustVolume, which needs audioMgr.
            initPlayWork();


            mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is used directly as the STREAM_MUSIC volume index, e.g. progress 7
                    // sets the music volume to 7.
                    curVolume = progress;
                    seekBar.setProgress(curVolume);
                    adjustVolume();
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        }

        /**
         * The header shows the list size, e.g. five songs give "播放列表(5)".
         */
        public Builder setList(List list) {
            mMUsicNum.setText("播放列表(" + list.size() + ")");
            mBackMusicListAdapter.setData(list);
            return this;
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // Clears the database table first and then the adapter, so both end up empty.
                case R.id.tv_music_delete_all: //清空音乐列表
                    SQLiteHelperManager.getInstance().clearTable();
                    mBackMusicListAdapter.clearData();
                    break;
                case R.id.tv_music_add_to: //添加音乐
                    // The host activity must be a BaseActivity or this cast throws
                    // ClassCastException. The callback reloads the list from the database, and if
                    // a current track exists its Song is written back at the same index, e.g. with
                    // index 2 the old third Song replaces whatever the reload put at position 2.
                    MusicListActivity.start((BaseActivity) getActivity(), () -> {
                        toast("收到");
                        Song s = null;
                        if (index != -1) {
                            s = mBackMusicListAdapter.getItem(index);
                        }
                        List<Song> list = new ArrayList<>();
                        list.addAll(SQLiteHelperManager.getInstance().selectData());
                        mBackMusicListAdapter.clearData();
                        mBackMusicListAdapter.setData(list);
                        if (index != -1) {
                            mBackMusicListAdapter.setItem(index, s);
                        }
                    });

                    break;
                case R.id.ib_music_sound_mute: //音量静音
                    // Setting progress to 0 fires onProgressChanged only if the progress actually
                    // changed; the explicit adjustVolume call applies the mute even when the bar
                    // already sits at 0.
                    curVolume = 0;
                    mSeekBar.setProgress(curVolume);
                    adjustVolume();
                    break;
                case R.id.ib_music_back: //上首
                    // An empty list and a missing current track give the same message, and index 0
                    // has no previous track.
                    if (mBackMusicListAdapter.getData().size() == 0 || index == -1) {
                        toast("暂无播放的歌曲");

                    } else {
                        if (index == 0) {
                            toast("当前为第一曲歌曲");
                            return;
                        }
                    }
                    break;
                case R.id.ib_music_open_close: //开始或暂停播放
                    // With no current track nothing plays; a toast appears only when the list is
                    // empty, and the handler returns either way.
                    if (index == -1) {
                        if (mBackMusicListAdapter.getData().size() != 0) {
                        } else {
                            toast("暂无播放的歌曲");
                        }
                        return;
                    }
                    // Selected means playing, so this pauses and deselects; otherwise it starts
                    // and selects.
                    if (mOpenClose.isSelected()) {  //暂停播放
                        mediaPlayer.pause();
                        mOpenClose.setSelected(false);

                    } else { //开始播放
                        mediaPlayer.start();
                        mOpenClose.setSelected(true);
                    }
                    break;
                case R.id.ib_music_next: //下首
                    if (mBackMusicListAdapter.getData().size() == 0 || index == -1) {
                        toast("暂无播放的歌曲");

                    } else {
                        // The last position is size - 1, e.g. index 4 in a five-song list has no
                        // next track.
                        if (index == mBackMusicListAdapter.getData().size() - 1) {
                            toast("当前为最后一曲歌曲");
                            return;
                        }
                    }

                    break;

                default:
                    break;
            }
        }

        @Override
        public void onChildClick(RecyclerView recyclerView, View childView, int position) {
            // Deletes the database row by the song's uuid before removing the adapter item,
            // because getItem(position) must still return that song.
            if (childView.getId() == R.id.music_delete) {
                SQLiteHelperManager.getInstance().deleteData(mBackMusicListAdapter.getItem(position).getUuid());
                mBackMusicListAdapter.removeItem(position);
            }
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
        }


        /**
         * 初始化播放工作
         */
        private void initPlayWork() {
            audioMgr = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
            // Example: a stream maximum of 15 gives curVolume 15 / 2 = 7 and stepVolume 15 / 6 =
            // 2, both by integer division; curVolume is only stored, so neither the seek bar nor
            // the stream changes here.
            maxVolume = audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            curVolume = maxVolume / 2;
            stepVolume = maxVolume / 6;
            mediaPlayer = new MediaPlayer();
        }

        /**
         * 准备播放指定的音乐
         */
        private void prepareAndPlay(String path) {
            try {
                // reset puts the player back in its idle state, so setDataSource is accepted
                // whatever was played before; prepare is synchronous and blocks the calling thread
                // until the source is ready.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                // A failed source is only logged, and the player stays unstarted.
                e.printStackTrace();
            }
        }

        /**
         * 调整音量
         */
        private void adjustVolume() {
            // FLAG_REMOVE_SOUND_AND_VIBRATE stops the volume change from playing its own sound or
            // vibrating.
            audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, curVolume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    // 背景音乐列表
    private static class BackMusicListAdapter extends MyAdapter<Song> {
        private BackMusicListAdapter(Context context) {
            super(context);
        }

        @NonNull
        @Override
        public BackMusicListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new BackMusicListAdapter.ViewHolder();
        }

        /**
         * Row holder for one Song, which inflates music_list_item and looks up its name and singer
         * views once.
         */
        private final class ViewHolder extends BaseAdapter.ViewHolder {
            private final TextView mName;
            private final TextView mSinger;

            private ViewHolder() {
                super(R.layout.music_list_item);
                mName = findViewById(R.id.song_name);
                mSinger = findViewById(R.id.song_singer);
            }

            @Override
            public void onBindView(int position) {
                Song song = getItem(position);
            }

        }
    }
}
