package com.elvevan.yyml.feature.home.room.model;

import android.content.Context;

import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback.ActionCallback;
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomCallback.UserListCallback;
import com.elvevan.yyml.feature.home.room.model.impl.TRTCVoiceRoomImpl;
import com.elvevan.yyml.feature.home.room.model.impl.trtc.VoiceRoomTRTCService;

import java.util.List;

/**
 * The voice room: one room at a time for the logged-in IM user. Results come through the
 * callbacks and events through the delegate, all on the main thread.
 */
public abstract class TRTCVoiceRoom {

    public static TRTCVoiceRoom sharedInstance(Context context) {
        return TRTCVoiceRoomImpl.sharedInstance(context);
    }

    /** Replaces the delegate; null removes it. */
    public abstract void setDelegate(TRTCVoiceRoomDelegate delegate);

    public abstract void setSelfProfile(String userName, String avatarUrl, ActionCallback callback);

    /** Creates the room, or reopens one the local user owns, and enters it as its owner. */
    public abstract void createRoom(int roomId, TRTCVoiceRoomDef.RoomParam param, ActionCallback callback);

    public abstract void destroyRoom(ActionCallback callback);

    public abstract void enterRoom(int roomId, ActionCallback callback);

    public abstract void exitRoom(ActionCallback callback);

    /** The users with these ids, or with null the room's audience (all members but the owner). */
    public abstract void getUserInfoList(List<String> userIdList, UserListCallback callback);

    /** The local user; userRole is VoiceRoom.ROLE_MASTER while on a seat. */
    public abstract TRTCVoiceRoomDef.UserInfo getSelfInfo();

    public abstract void enterSeat(int seatIndex, ActionCallback callback);

    public abstract void leaveSeat(ActionCallback callback);

    public abstract void takeSeat(int seatIndex);

    // Owner only: put a user on a seat, or take them off
    public abstract void pickSeat(int seatIndex, String userId, ActionCallback callback);

    public abstract void kickSeat(int seatIndex, ActionCallback callback);

    // Owner only: a muted seat silences its user, a closed seat takes nobody
    public abstract void muteSeat(int seatIndex, boolean isMute, ActionCallback callback);

    public abstract void closeSeat(int seatIndex, boolean isClose, ActionCallback callback);

    public abstract void updateSeatLockState(TRTCVoiceRoomDef.SeatLockParams params, ActionCallback callback);

    public abstract void startMicrophone();

    public abstract void stopMicrophone();

    public abstract void setAudioQuality(int quality);

    public abstract void muteAllRemoteAudio(boolean mute);

    /** Plays background music into the room. */
    public abstract VoiceRoomTRTCService getAudioEffectManager();

    public abstract void sendRoomTextMsg(String message, ActionCallback callback);

    public abstract void sendRoomCustomMsg(String cmd, String message, ActionCallback callback);

    /** Returns the invitation id, which the answer and the inviter's events carry. */
    public abstract String sendInvitation(String cmd, String userId, String content, ActionCallback callback);

    public abstract void acceptInvitation(String id, ActionCallback callback);

    public abstract void rejectInvitation(String id, ActionCallback callback);
}
