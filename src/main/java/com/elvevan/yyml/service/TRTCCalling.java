package com.elvevan.yyml.service;

import android.content.Context;

import com.tencent.imsdk.v2.V2TIMCallback;

/**
 * One-to-one voice and video calls with the IM user who is logged in.
 */
public interface TRTCCalling {

    int TYPE_AUDIO_CALL = 1;
    int TYPE_VIDEO_CALL = 2;

    static TRTCCalling sharedInstance(Context context) {
        return TRTCCallingImpl.sharedInstance(context);
    }

    void addDelegate(TRTCCallingDelegate delegate);

    void removeDelegate(TRTCCallingDelegate delegate);

    /** Invites userId; type is TYPE_AUDIO_CALL or TYPE_VIDEO_CALL. */
    void call(String userId, int type);

    /** Answers the pending invitation. */
    void accept();

    /** Declines the pending invitation. */
    void reject();

    /** Cancels an unanswered call, declines an invitation or ends the call in progress. */
    void hangup();

    /** Ends any call; callback may be null. */
    void logout(V2TIMCallback callback);
}
