package com.elvevan.yyml.feature.home.room.model.impl.trtc;

import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate;

/**
 * The room's audio device, with no sound here: it keeps the local audio and the music state.
 * While audio evaluation is on, the local user's volume, always 0, is reported through the
 * delegate's onUserVolumeUpdate when the local audio starts.
 */
public class VoiceRoomTRTCService {
    private static final VoiceRoomTRTCService INSTANCE = new VoiceRoomTRTCService();

    private TRTCVoiceRoomDelegate mDelegate;
    private String mUserId;
    private boolean mEvaluation, mLocalAudio, mLocalMute, mRemoteMute, mMusicPaused;
    private int mAudioQuality, mMusicId = -1, mMusicVolume = 100;

    public static VoiceRoomTRTCService getInstance() {
        return INSTANCE;
    }

    /** Gets the volume reports, on the calling thread. */
    public void setDelegate(TRTCVoiceRoomDelegate delegate) {
        mDelegate = delegate;
    }

    public void enableAudioEvaluation(boolean enable) {
        mEvaluation = enable;
        report();
    }

    public void enterRoom(String userId) {
        mUserId = userId;
    }

    public void exitRoom() {
        mUserId = null;
        mLocalAudio = false;
        mMusicId = -1;
    }

    public void startLocalAudio() {
        mLocalAudio = true;
        report();
    }

    public void stopLocalAudio() {
        mLocalAudio = false;
    }

    public void muteLocalAudio(boolean mute) {
        mLocalMute = mute;
    }

    public void muteAllRemoteAudio(boolean mute) {
        mRemoteMute = mute;
    }

    public void setAudioQuality(int quality) {
        mAudioQuality = quality;
    }

    // Background music, one track at a time
    public void startPlayMusic(int id, String path) {
        mMusicId = id;
        mMusicPaused = false;
    }

    public void pausePlayMusic(int id) {
        if (id == mMusicId) mMusicPaused = true;
    }

    public void resumePlayMusic(int id) {
        if (id == mMusicId) mMusicPaused = false;
    }

    public void stopPlayMusic(int id) {
        if (id == mMusicId) mMusicId = -1;
    }

    public void setAllMusicVolume(int volume) {
        mMusicVolume = volume;
    }

    private void report() {
        if (mEvaluation && mLocalAudio && mUserId != null && mDelegate != null) mDelegate.onUserVolumeUpdate(mUserId, 0);
    }
}
