/*
 * Runs the image picker over the device's videos instead of its images. It overrides the queried
 * MediaStore collection and the title. start() always sends a maximum of 1, so a tap in the grid
 * returns at once, and it wraps each returned path in a VideoBean before calling the listener.
 */
package com.elvevan.yyml.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.elvevan.yyml.R;
import com.hjq.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/** The image grid of ImageSelectActivity over the device's videos; one video is picked. */
public final class VideoSelectActivity extends ImageSelectActivity {

    public static void start(BaseActivity activity, OnVideoSelectListener listener) {
        // A maximum of 1 puts the inherited onPick into its pick-and-return mode.
        Intent intent = new Intent(activity, VideoSelectActivity.class).putExtra(INTENT_KEY_MAX, 1);
        activity.startActivityForResult(intent, (resultCode, data) -> {
            List<String> paths = resultCode == RESULT_OK && data != null ? data.getStringArrayListExtra(INTENT_KEY_PATHS) : null;
            // A cancelled pick or an empty result returns here, without calling the listener.
            if (paths == null || paths.isEmpty()) {
                return;
            }
            List<VideoBean> videos = new ArrayList<>();
            for (String path : paths) {
                videos.add(new VideoBean(path));
            }
            listener.onSelected(videos);
        });
    }

    @Override
    protected Uri getMediaUri() {
        // The inherited loadMedia queries this collection, with the same path, size and date
        // filters.
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected void initView() {
        super.initView();
        // Runs after super.initView so this title replaces the image title set there.
        setTitle(R.string.video_select_title);
    }

    public interface OnVideoSelectListener {
        void onSelected(List<VideoBean> data);
    }

    /**
     * Holds only the picked file path.
     */
    public static final class VideoBean {

        private final String mVideoPath;

        public VideoBean(String path) {
            mVideoPath = path;
        }

        public String getVideoPath() {
            return mVideoPath;
        }
    }
}
