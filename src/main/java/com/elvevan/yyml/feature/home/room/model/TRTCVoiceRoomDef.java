/*
 * Holds plain data types for a voice room: seat state, room summary, member, seat lock or mute
 * change, and room creation parameters. All fields are public and mutable with no validation, and
 * callers fill and read them directly. The toString methods build readable text for logs, and
 * RoomParam's text nests each seat's own toString through its list.
 */
package com.elvevan.yyml.feature.home.room.model;

import java.util.List;

public class TRTCVoiceRoomDef {
    public static class SeatInfo {
        /**
         * {@link #STATUS_USED}：   当前麦位已被占用
         * {@link #STATUS_UNUSED}： 当前麦位可用
         * {@link #STATUS_CLOSE}：  当前麦位已被房主关闭
         */
        public int status;

        /**
         * 当前麦位的成员是否被静音
         */
        public boolean mute;

        /**
         * 当前麦位用户的USERID
         */
        public String userId;

        /**
         * status is meant to hold one of these; a new SeatInfo already reads STATUS_UNUSED,
         * because an int field starts at 0.
         */
        public final static transient int STATUS_UNUSED = 0;
        public final static transient int STATUS_USED = 1;
        public final static transient int STATUS_CLOSE = 2;

        @Override
        public String toString() {
            // The label reads TXSeatInfo, and userId is printed without quotes, so a null id shows
            // as null.
            return "TXSeatInfo{" +
                    "status=" + status +
                    ", mute=" + mute +
                    ", userId=" + userId +
                    '}';
        }
    }

    /**
     * 房间信息
     */
    public static class RoomInfo {
        /**
         * 房间号
         */
        public int roomId;

        /**
         * 房间名称
         */
        public String roomName;

        /**
         * 房间封面
         */
        public String coverUrl;

        /**
         * 房主ID
         */
        public String ownerId;

        /**
         * 是否需要申请上麦
         */
        public boolean needRequest;

        /**
         * 房主用户名
         */
        public String ownerName;

        /**
         * 房间人数
         */
        public int memberCount;

        /**
         * needRequest is left out of this text.
         */
        @Override
        public String toString() {
            return "TXRoomInfo{" +
                    "roomId=" + roomId +
                    ", roomName='" + roomName + '\'' +
                    ", coverUrl='" + coverUrl + '\'' +
                    ", ownerId='" + ownerId + '\'' +
                    ", ownerName='" + ownerName + '\'' +
                    ", memberCount=" + memberCount +
                    '}';
        }
    }

    /**
     * 用户信息
     */
    public static class UserInfo {
        /**
         * All three strings are null until filled; toString then prints 'null' inside the quotes.
         */
        public String userId;
        public String userName;
        public String userAvatar;
        /** VoiceRoom.ROLE_*, as getSelfInfo() reports it */
        public int userRole;

        /**
         * userRole is not printed.
         */
        @Override
        public String toString() {
            return "UserInfo{" +
                    "userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", userAvatar='" + userAvatar + '\'' +
                    '}';
        }
    }

    /**
     * Seat lock/mute change for seatIndex (seats as in the seat list); a null flag is left as it is.
     */
    public static class SeatLockParams {
        /**
         * Stays -1 until set, below the first list index 0; the Boolean fields start null, so a
         * fresh instance changes neither flag.
         */
        public int seatIndex = -1;
        public Boolean lockSeat, muteMic;
    }

    /**
     * 创建房间参数
     */
    public static class RoomParam {
        /**
         * 房间名称
         */
        public String roomName;
        public String coverUrl;
        /**
         * 是否需要申请上麦
         */
        public boolean needRequest;
        /**
         * 麦位数量
         */
        public int seatCount;
        /**
         * Nothing here ties the list's length to seatCount; toString prints the list, each entry
         * through SeatInfo.toString, but leaves out seatCount.
         */
        public List<SeatInfo> seatInfoList;

        @Override
        public String toString() {
            return "RoomParam{" +
                    "roomName='" + roomName + '\'' +
                    ", coverUrl='" + coverUrl + '\'' +
                    ", needRequest=" + needRequest +
                    ", seatInfoList=" + seatInfoList +
                    '}';
        }
    }
}
