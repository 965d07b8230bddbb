package com.elvevan.yyml.service;

import java.util.List;
import java.util.Map;

/**
 * Call events of {@link TRTCCalling}, delivered on the main thread. Every method does nothing by
 * default, so a listener overrides only what it needs.
 */
public interface TRTCCallingDelegate {

    default void onError(int code, String msg) {
    }

    /** An invitation from sender arrived; callType is TRTCCalling.TYPE_AUDIO_CALL or TYPE_VIDEO_CALL. */
    default void onInvited(String sender, List<String> inviteeList, boolean isFromGroup, int callType) {
    }

    default void onGroupCallInviteeListUpdate(List<String> userIdList) {
    }

    /** The other side joined: the call is connected. */
    default void onUserEnter(String userId) {
    }

    default void onUserLeave(String userId) {
    }

    default void onReject(String userId) {
    }

    default void onNoResp(String userId) {
    }

    default void onLineBusy(String userId) {
    }

    /** The caller cancelled the invitation. */
    default void onCallingCancel() {
    }

    /** The invitation was not answered in time. */
    default void onCallingTimeout() {
    }

    default void onCallEnd() {
    }

    default void onUserVoiceVolume(Map<String, Integer> volumeMap) {
    }

    default void onUserAudioAvailable(String userId, boolean isVideoAvailable) {
    }

    default void onUserVideoAvailable(String userId, boolean isVideoAvailable) {
    }
}
