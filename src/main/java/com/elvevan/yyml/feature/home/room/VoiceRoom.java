package com.elvevan.yyml.feature.home.room;

/** Roles in a voice room, as TRTCVoiceRoom.getSelfInfo().userRole gives them (the TRTC roles). */
public final class VoiceRoom {
    /** On a mic seat */
    public static final int ROLE_MASTER = 20;
    /** Listening only */
    public static final int ROLE_AUDIENCE = 21;
}
