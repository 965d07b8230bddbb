package com.elvevan.yyml.helper;

import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;

/**
 * Voice recorder: records AAC into FileUtil.YCHAT_DIR + "voice/", reports the input level and the
 * elapsed time every 100 ms while recording, and hands the file over when stopped. Listener calls
 * arrive on the main thread.
 */
public class AudioPlayer {

    private static final long UPDATE_INTERVAL = 100;
    /** Recording stops by itself after 60 s. */
    private static final long MAX_TIME = 60 * 1000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaRecorder mRecorder;
    private String mFilePath;
    private long mStartTime;
    private OnAudioStatusUpdateListener mListener;

    private final Runnable mUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (mRecorder == null) {
                return;
            }
            long time = SystemClock.uptimeMillis() - mStartTime;
            if (mListener != null) {
                int amplitude = mRecorder.getMaxAmplitude();
                // 20·log10 of the 16-bit peak: 1 gives 0 dB, 32767 about 90 dB.
                double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
                mListener.onUpdate(db, time);
            }
            if (time >= MAX_TIME) {
                stopRecord();
            } else {
                mHandler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    public void setOnAudioStatusUpdateListener(OnAudioStatusUpdateListener listener) {
        mListener = listener;
    }

    /**
     * Starts a new recording; a recording already running is cancelled first. Failure to start
     * (no permission, no microphone) leaves the recorder idle.
     */
    public void startRecord() {
        cancelRecord();
        File dir = new File(FileUtil.YCHAT_DIR + "voice/");
        dir.mkdirs();
        mFilePath = new File(dir, System.currentTimeMillis() + ".m4a").getPath();
        mRecorder = new MediaRecorder();
        try {
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mFilePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            release();
            new File(mFilePath).delete();
            return;
        }
        mStartTime = SystemClock.uptimeMillis();
        mHandler.post(mUpdateTask);
    }

    /**
     * Ends the recording and passes its path to onStop. A recording too short to be written is
     * deleted and not reported.
     */
    public void stopRecord() {
        if (mRecorder == null) {
            return;
        }
        boolean ok = stopRecorder();
        if (!ok) {
            new File(mFilePath).delete();
        } else if (mListener != null) {
            mListener.onStop(mFilePath);
        }
    }

    /**
     * Ends the recording and deletes its file without reporting it.
     */
    public void cancelRecord() {
        if (mRecorder == null) {
            return;
        }
        stopRecorder();
        new File(mFilePath).delete();
    }

    private boolean stopRecorder() {
        mHandler.removeCallbacks(mUpdateTask);
        boolean ok = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when no audio was captured yet.
            ok = false;
        }
        release();
        return ok;
    }

    private void release() {
        mRecorder.reset();
        mRecorder.release();
        mRecorder = null;
    }

    public interface OnAudioStatusUpdateListener {

        /**
         * @param db   input level, 0 to about 90
         * @param time elapsed milliseconds
         */
        void onUpdate(double db, long time);

        void onStop(String filePath);
    }
}
