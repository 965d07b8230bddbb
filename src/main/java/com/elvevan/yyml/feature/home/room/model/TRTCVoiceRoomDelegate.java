/*
 * Listener for voice room events. TRTCVoiceRoomImpl posts each event through its fire step and
 * reads the delegate only when the post runs, so a listener replaced in between misses that event.
 */
package com.elvevan.yyml.feature.home.room.model;

import java.util.List;

/**
 * Room events, delivered on the main thread. Every method is empty by default, so a listener
 * overrides only the events it handles.
 */
public interface TRTCVoiceRoomDelegate {
    default void onError(int code, String message) {}

    default void onWarning(int code, String message) {}

    default void onDebugLog(String message) {}

    default void onRoomDestroy(String roomId) {}

    default void onRoomInfoChange(TRTCVoiceRoomDef.RoomInfo roomInfo) {}

    /**
     * The list holds copies of the seats, so later seat changes do not alter a list already
     * delivered.
     */
    default void onSeatListChange(List<TRTCVoiceRoomDef.SeatInfo> seatInfoList) {}

    /**
     * index is the seat position; the impl fires this right after onSeatListChange.
     */
    default void onAnchorEnterSeat(int index, TRTCVoiceRoomDef.UserInfo user) {}

    default void onAnchorLeaveSeat(int index, TRTCVoiceRoomDef.UserInfo user) {}

    /**
     * Also fired when updateSeatLockState changes the mute flag.
     */
    default void onSeatMute(int index, boolean isMute) {}

    default void onSeatClose(int index, boolean isClose) {}

    default void onAudienceEnter(TRTCVoiceRoomDef.UserInfo userInfo) {}

    default void onAudienceExit(TRTCVoiceRoomDef.UserInfo userInfo) {}

    /**
     * Forwarded from the audio service through the impl's fire step, so it arrives on the main
     * thread.
     */
    default void onUserVolumeUpdate(String userId, int volume) {}

    default void onRecvRoomTextMsg(String message, TRTCVoiceRoomDef.UserInfo userInfo) {}

    default void onRecvRoomCustomMsg(String cmd, String message, TRTCVoiceRoomDef.UserInfo userInfo) {}

    /**
     * id is the value sendInvitation or memberInvite returned; pass it to acceptInvitation or
     * rejectInvitation.
     */
    default void onReceiveNewInvitation(String id, String inviter, String cmd, String content) {}

    default void onInviteeAccepted(String id, String invitee) {}

    default void onInviteeRejected(String id, String invitee) {}

    default void onInvitationCancelled(String id, String inviter) {}
}
