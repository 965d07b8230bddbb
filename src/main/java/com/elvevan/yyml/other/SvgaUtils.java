package com.elvevan.yyml.other;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays SVGA animations from URLs one after another in one view. Each animation is shown for a
 * fixed time, then the next queued one starts; the view is hidden while nothing plays. Call from
 * the main thread.
 */
public class SvgaUtils {

    /** How long one animation is shown, in ms. */
    private static final long PLAY_TIME = 5000;

    private final Context mContext;
    private final SVGAImageView mImageView;
    private final List<String> mQueue = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNextTask = this::playNext;
    private SVGAParser mParser;
    private boolean mPlaying;
    /** Bumped by stopSvga and timerCancel, so decodes still running from before are dropped. */
    private int mGeneration;

    public SvgaUtils(Context context, SVGAImageView imageView) {
        mContext = context;
        mImageView = imageView;
    }

    /**
     * Prepares the parser and hides the view until something plays.
     */
    public void initAnimator() {
        mParser = new SVGAParser(mContext);
        mImageView.setVisibility(View.GONE);
    }

    /**
     * Queues the animation at url; it starts at once when nothing is playing. Empty URLs are
     * ignored.
     */
    public void startAnimator(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (mParser == null) {
            initAnimator();
        }
        mQueue.add(url);
        if (!mPlaying) {
            playNext();
        }
    }

    /**
     * Stops the current animation, drops the queue and hides the view.
     */
    public void stopSvga() {
        mGeneration++;
        mQueue.clear();
        timerCancel();
        mImageView.setVideoItem(null);
        mImageView.setVisibility(View.GONE);
    }

    /**
     * Cancels the pending switch to the next animation and drops a decode still running. The
     * current one stays on screen until the next startAnimator replaces it.
     */
    public void timerCancel() {
        mGeneration++;
        mHandler.removeCallbacks(mNextTask);
        mPlaying = false;
    }

    private void playNext() {
        if (mQueue.isEmpty()) {
            mPlaying = false;
            mImageView.setVideoItem(null);
            mImageView.setVisibility(View.GONE);
            return;
        }
        mPlaying = true;
        URL url;
        try {
            url = new URL(mQueue.remove(0));
        } catch (MalformedURLException e) {
            playNext();
            return;
        }
        int generation = mGeneration;
        mParser.decodeFromURL(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                if (generation != mGeneration) {
                    return;
                }
                mImageView.setVisibility(View.VISIBLE);
                mImageView.setVideoItem(videoItem);
                mImageView.stepToFrame(0, true);
                mHandler.postDelayed(mNextTask, PLAY_TIME);
            }

            @Override
            public void onError() {
                if (generation == mGeneration) {
                    playNext();
                }
            }
        });
    }
}
