package com.elvevan.yyml.feature.home.room.model;

import java.util.List;

/**
 * Result callbacks for voice room calls. Each reports an error code and a message, and the list
 * versions also carry rooms or members.
 */
public class TRTCVoiceRoomCallback {
    public interface ActionCallback {
        /**
         * @param errCode 错误码
         * @param errMsg  错误信息
         */
        void onCallback(int errCode, String errMsg);
    }

    public interface RoomInfoCallback {
        /**
         * @param errCode  错误码
         * @param errMsg   错误信息
         * @param roomInfo 房间列表
         */
        void onCallback(int errCode, String errMsg, List<TRTCVoiceRoomDef.RoomInfo> roomInfo);
    }

    public interface UserListCallback {
        /**
         * @param errCode  错误码
         * @param errMsg   错误信息
         * @param userInfo 成员列表
         */
        void onCallback(int errCode, String errMsg, List<TRTCVoiceRoomDef.UserInfo> userInfo);
    }

}
