/*
 * Runs one call at a time as a state machine, signals the peer through IM custom messages and
 * reports events to registered delegates. call and onInvite move it from IDLE to CALLING or
 * INVITED and arm a 30-second timeout. accept, an incoming ACCEPT, rejects, cancels, hang-ups and
 * the timeout then move it to TALKING or back to IDLE. Incoming signals reach onSignal through the
 * IM message listener, and outgoing ones leave through sendTo. Every delegate event is posted to
 * the main looper, so it runs after the state change that caused it.
 */
package com.elvevan.yyml.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elvevan.yyml.service.base.MessageCustom;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSendCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls signalled over IM custom messages, one call at a time. Each signal is a custom message
 * with the JSON {"businessID":"av_call","actionType":N,"callId":"…","callType":1|2} (plus
 * "lineBusy":true on a busy reply). actionType: 1 invite, 2 cancel, 3 reject, 4 timeout, 5 hang-up,
 * 6 accept; the chat list labels 1 to 5. There is no media: only the call state and the events.
 */
public class TRTCCallingImpl implements TRTCCalling {

    /**
     * These are the actionType values carried in every signal, and onSignal matches incoming ones
     * against them.
     */
    private static final int INVITE = 1, CANCEL = 2, REJECT = 3, TIMEOUT = 4, HANGUP = 5, ACCEPT = 6;
    /**
     * These are the values of mState: CALLING while our invitation rings, INVITED while a received
     * one rings, and TALKING once it is answered.
     */
    private static final int IDLE = 0, CALLING = 1, INVITED = 2, TALKING = 3;
    /** How long an invitation rings before it times out. */
    private static final long TIME_OUT = 30_000;

    /**
     * This instance is shared across the process, and sharedInstance replaces it when the
     * application context differs.
     */
    private static TRTCCallingImpl sInstance;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The list is copy-on-write, so emit can iterate over it while a delegate adds or removes
     * itself.
     */
    private final List<TRTCCallingDelegate> mDelegates = new CopyOnWriteArrayList<>();
    private final Runnable mTimeout = this::onTimeout;
    /**
     * A new call or invitation is taken only in IDLE, where reset has set mPeer and mCallId to
     * null; in any other state these two identify the current call.
     */
    private int mState = IDLE;
    private int mCallType;
    private String mPeer;
    private String mCallId;

    private final V2TIMAdvancedMsgListener mListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage msg) {
            onSignal(msg);
        }
    };

    private interface Event {
        void to(TRTCCallingDelegate delegate);
    }

    private TRTCCallingImpl(Context context) {
        mContext = context;
    }

    public static TRTCCalling sharedInstance(Context context) {
        Context app = context.getApplicationContext();
        // A new application (process or test) starts with a fresh calling state.
        if (sInstance == null || sInstance.mContext != app) {
            if (sInstance != null) {
                V2TIMManager.getMessageManager().removeAdvancedMsgListener(sInstance.mListener);
            }
            sInstance = new TRTCCallingImpl(app);
        }
        // IM initSDK for a new application drops its listeners; adding the same one twice is a no-op.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(sInstance.mListener);
        return sInstance;
    }

    @Override
    public void addDelegate(TRTCCallingDelegate delegate) {
        // Null and repeated delegates are ignored, so each delegate gets an event once.
        if (delegate != null && !mDelegates.contains(delegate)) {
            mDelegates.add(delegate);
        }
    }

    @Override
    public void removeDelegate(TRTCCallingDelegate delegate) {
        mDelegates.remove(delegate);
    }

    @Override
    public void call(String userId, int type) {
        // The running call is left untouched, and all delegates receive the error.
        if (mState != IDLE) {
            emit(d -> d.onError(-1, "already in a call"));
            return;
        }
        start(CALLING, userId, UUID.randomUUID().toString(), type);
        // The id is kept so that a late send error resets only the call that failed. If the user
        // hung up and started another call, mCallId differs and the new call is left alone.
        String id = mCallId;
        send(INVITE, new V2TIMSendCallback<V2TIMMessage>() {
            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onSuccess(V2TIMMessage message) {
            }

            @Override
            public void onError(int code, String desc) {
                if (mState == CALLING && id.equals(mCallId)) {
                    reset();
                    emit(d -> d.onError(code, desc));
                }
            }
        });
    }

    @Override
    public void accept() {
        if (mState != INVITED) {
            // Nothing left to answer: tell the screen the call is over.
            if (mState == IDLE) {
                emit(TRTCCallingDelegate::onCallEnd);
            }
            return;
        }
        // The ring timeout is cleared first so it cannot fire and reset a call that is now
        // connected.
        mHandler.removeCallbacks(mTimeout);
        mState = TALKING;
        send(ACCEPT, null);
        String peer = mPeer;
        emit(d -> d.onUserEnter(peer));
    }

    @Override
    public void reject() {
        if (mState == INVITED) {
            send(REJECT, null);
            reset();
        }
    }

    @Override
    public void hangup() {
        if (mState != IDLE) {
            // The signal depends on the stage: CANCEL for our unanswered invitation, REJECT for
            // one we received, and HANGUP once talking. reset runs even when already IDLE.
            send(mState == CALLING ? CANCEL : mState == INVITED ? REJECT : HANGUP, null);
        }
        reset();
    }

    @Override
    public void logout(V2TIMCallback callback) {
        hangup();
        if (callback != null) {
            // The callback is posted to the main looper, so onSuccess runs on the main thread
            // after logout has returned.
            mHandler.post(callback::onSuccess);
        }
    }

    private void start(int state, String peer, String callId, int type) {
        mState = state;
        mPeer = peer;
        mCallId = callId;
        mCallType = type;
        // Both ringing states are entered here. Each invitation rings at most TIME_OUT (30 000 ms)
        // before onTimeout ends it, unless accept or reset clears the timeout first.
        mHandler.postDelayed(mTimeout, TIME_OUT);
    }

    private void reset() {
        mHandler.removeCallbacks(mTimeout);
        mState = IDLE;
        mPeer = null;
        mCallId = null;
    }

    /**
     * peer is read before reset clears it. A caller tells the peer it timed out and reports no
     * answer, while a callee only reports locally and sends nothing.
     */
    private void onTimeout() {
        String peer = mPeer;
        if (mState == CALLING) {
            send(TIMEOUT, null);
            emit(d -> d.onNoResp(peer));
        } else if (mState == INVITED) {
            emit(TRTCCallingDelegate::onCallingTimeout);
        }
        reset();
    }

    /** Sends a signal of the current call to the peer. */
    private void send(int action, V2TIMSendCallback<V2TIMMessage> callback) {
        sendTo(mPeer, mCallId, action, false, callback);
    }

    private void sendTo(String to, String callId, int action, boolean lineBusy, V2TIMSendCallback<V2TIMMessage> callback) {
        String json;
        try {
            JSONObject o = new JSONObject()
                    .put("businessID", MessageCustom.BUSINESS_ID_AV_CALL)
                    .put("actionType", action)
                    .put("callId", callId)
                    .put("callType", mCallType);
            // lineBusy is added only when set, and JSONObject.put returns the same object, so both
            // branches serialize the whole payload.
            json = (lineBusy ? o.put("lineBusy", true) : o).toString();
        } catch (JSONException e) {
            // On a JSON error nothing is sent and callback is never called.
            return;
        }
        V2TIMMessage msg = V2TIMManager.getMessageManager().createCustomMessage(json.getBytes(StandardCharsets.UTF_8));
        V2TIMManager.getMessageManager().sendMessage(msg, to, null, V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                false, null, callback);
    }

    private void onSignal(V2TIMMessage msg) {
        V2TIMElem.V2TIMCustomElem elem = msg.getCustomElem();
        // Messages without a custom element are skipped, as are those this user sent.
        if (elem == null || msg.isSelf()) {
            return;
        }
        JSONObject o;
        try {
            o = new JSONObject(new String(elem.getData(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return;
        }
        // A payload without actionType yields 0, which matches no branch below, so such a message
        // changes nothing.
        int action = o.optInt("actionType");
        String from = msg.getSender();
        String callId = o.optString("callId");
        if (action == INVITE) {
            // Invitations are handled before the peer check because an idle user has no peer yet.
            // A missing callType counts as audio.
            onInvite(from, callId, o.optInt("callType", TYPE_AUDIO_CALL));
            return;
        }
        // Only signals of the current call count.
        if (!from.equals(mPeer) || o.has("callId") && !callId.equals(mCallId)) {
            return;
        }
        // The peer is copied before reset sets mPeer to null, because the emitted lambdas run
        // later.
        String peer = mPeer;
        if (mState == CALLING && action == ACCEPT) {
            mHandler.removeCallbacks(mTimeout);
            mState = TALKING;
            emit(d -> d.onUserEnter(peer));
        } else if (mState == CALLING && (action == REJECT || action == HANGUP)) {
            // A REJECT with lineBusy true reports a busy line. A plain REJECT, or a HANGUP while
            // still ringing, reports a reject.
            boolean busy = o.optBoolean("lineBusy");
            reset();
            emit(d -> {
                if (busy) {
                    d.onLineBusy(peer);
                } else {
                    d.onReject(peer);
                }
            });
        } else if (mState == INVITED && (action == CANCEL || action == HANGUP)) {
            reset();
            emit(TRTCCallingDelegate::onCallingCancel);
        } else if (mState == INVITED && action == TIMEOUT) {
            reset();
            emit(TRTCCallingDelegate::onCallingTimeout);
        } else if (mState == TALKING && (action == HANGUP || action == CANCEL)) {
            reset();
            emit(d -> {
                d.onUserLeave(peer);
                d.onCallEnd();
            });
        }
    }

    private void onInvite(String from, String callId, int type) {
        if (mState != IDLE) {
            // Busy with another call: decline with the line-busy flag.
            if (!from.equals(mPeer)) {
                // The reply carries the inviter's callId but the current call's type. A repeat
                // invite from the current peer is ignored without a reply.
                sendTo(from, callId, REJECT, true, null);
            }
            return;
        }
        start(INVITED, from, callId, type);
        // The invitee list holds only the logged-in user and isFromGroup is false, since every
        // call here is one-to-one.
        List<String> invitees = Collections.singletonList(V2TIMManager.getInstance().getLoginUser());
        emit(d -> d.onInvited(from, invitees, false, type));
    }

    /** Calls every delegate on the main thread. */
    private void emit(Event event) {
        // Delegates are read when the task runs, so a delegate added after emit but before then
        // still receives the event.
        mHandler.post(() -> {
            for (TRTCCallingDelegate d : mDelegates) {
                event.to(d);
            }
        });
    }
}
