/*
 * Plays a video given by start() through its extras, using a VideoView with a system
 * MediaController. initView wires the controls and makes playback begin once the media is
 * prepared. initData then sets the title and the path, which starts preparation. Playback pauses
 * in onPause, and the player stops in onDestroy.
 */
package com.elvevan.yyml.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.MediaController;
import android.widget.VideoView;

import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyActivity;

/** Plays one video (local path or URL) with the system media controls. */
public final class VideoPlayActivity extends MyActivity {

    private static final String INTENT_KEY_URL = "url";
    private static final String INTENT_KEY_TITLE = "title";

    private VideoView mVideoView;

    public static void start(Context context, String url, String title) {
        context.startActivity(new Intent(context, VideoPlayActivity.class)
                .putExtra(INTENT_KEY_URL, url)
                .putExtra(INTENT_KEY_TITLE, title));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_play;
    }

    @Override
    protected void initView() {
        mVideoView = findViewById(R.id.vv_video_play);
        MediaController controller = new MediaController(this);
        // Anchoring to the video view places the controls over it.
        controller.setAnchorView(mVideoView);
        mVideoView.setMediaController(controller);
        // Starts playback as soon as preparation finishes, without waiting for a tap on play.
        mVideoView.setOnPreparedListener(mp -> mVideoView.start());
    }

    @Override
    protected void initData() {
        setTitle(getIntent().getStringExtra(INTENT_KEY_TITLE));
        mVideoView.setVideoPath(getIntent().getStringExtra(INTENT_KEY_URL));
    }

    @Override
    protected void onPause() {
        // Pauses before the superclass call so the video does not keep playing once the screen is
        // left.
        mVideoView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Stops playback and releases the player before the activity goes away.
        mVideoView.stopPlayback();
        super.onDestroy();
    }
}
