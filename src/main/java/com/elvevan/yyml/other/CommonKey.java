/*
 * Collects shared string keys and page sizes as constants, so that code writing a field and code
 * reading it use the same text for field names, room keys, tab types, load modes and intent
 * extras.
 */
package com.elvevan.yyml.other;

public class CommonKey {

    /** 一般空值 */
    public static final String COMMON_EMPTY = "";

    /** 通用字段 */
    public static final String CODE = "code";
    /**
     * Matching is on the string value, not the constant name: renaming a constant leaves the key
     * unchanged, but editing its string changes the key every user of it sends or reads.
     */
    public static final String USER_ID = "user_id";
    public static final String INVATION = "invite_code";
    public static final String REAL_NAME = "RealNmae";
    public static final String ID_NUMBER = "IDNumber";

    /**
     * 房间相关
     */
    public static final String ROOM_ID = "RoomId";
    /**
     * Room keys are PascalCase strings, and every value is distinct.
     */
    public static final String ROOM_UNIQUE_ID = "RoomUniqueId";
    public static final String ROOM_NAME = "RoomName";
    public static final String ROOM_IMAGE = "RoomImage";
    public static final String ROOM_PASSWORD = "RoomPassword";
    public static final String ROOM_USER_TYPE = "RoomUserType";
    public static final String ROOM_HOT = "RoomHot";
    public static final String ROOM_BOSS = "RoomBoss";
    /**
     * Trailing notes label the room keys by purpose; the string values themselves carry no spaces
     * or separators.
     */
    public static final String ROOM_SCREEN = "RoomScreen";             // 房间屏幕
    public static final String ROOM_NOTICE = "RoomNotice";
    public static final String ROOM_PASS = "RoomPass";
    public static final String ROOM_HEART_BEAT = "RoomHeartBeat";
    public static final String ROOM_KICK_SEAT = "RoomKickSeat";        // 上麦被踢
    public static final String ROOM_PICK_SEAT = "RoomPickSeat";        // 上麦
    public static final String ROOM_ADMIN_CLOSE_SEAT = "RoomAdminCloseSeat"; // 关闭麦位
    public static final String ROOM_ADMIN_MUTE_SEAT = "RoomAdminMuteSeat";  // 禁麦
    public static final String ROOM_MUTE = "RoomMute";                   // 房间全体禁麦
    public static final String ROOM_SETTING_ADMIN = "RoomSettingAdmin"; // 设置为管理员
    public static final String ROOM_USER_LIST = "RoomUserList";         // 房间用户列表
    public static final String ROOM_BACKGRPOUND_ID = "RoomBackGroundId";
    public static final String ROOM_GIFT_HEAD = "RoomGiftHead";
    public static final String ROOM_BLACKLIST_INFORM = "RoomBlackListInform";
    public static final String ROOM_KICK_OUT = "RoomKickOut";           // 踢出房间
    public static final String ROOM_ENTER_ANIMATION = "RoomEnterAnimation"; // 进房动画
    public static final String ROOM_WHEAT_GIF = "RoomWheatGif";          // 上麦礼物
    public static final String ROOM_SVGA_GIFT = "RoomSvgaGift";          // 动态礼物

    /**
     * tab类型
     */
    public static final String TYPE_RECOMMEND = "recommend";//推荐
    /**
     * Tab type values are lowercase words, a different convention from the PascalCase room keys
     * above.
     */
    public static final String TYPE_NEW = "new";//最新
    public static final String TYPE_FOLLOW = "follow";//关注

    /**
     * Modes are compared as strings, so a mode built elsewhere must match "Refresh" or "LoadMore"
     * exactly, including case.
     */
    public static final String MODEL_REFRESH = "Refresh";
    public static final String MODEL_LOAD_MORE = "LoadMore";


    /**
     * INTENT_TYPE and INTENT_TYPE_CHILD have distinct strings, so one carrier can hold a type and
     * a child type under separate keys without one overwriting the other.
     */
    public static final String INTENT_ID = "id";
    public static final String INTENT_INDEX = "index";
    public static final String INTENT_TYPE = "type";
    public static final String INTENT_TYPE_CHILD = "typeChild";

    //通用预设分页
    public static final int PageSize_8 = 8;
    /**
     * Preset page sizes run 8, 20 and 50; with 20 per page, 45 items take 3 pages: 20, 20 and then
     * 5.
     */
    public static final int PageSize_20 = 20;
    public static final int PageSize_50 = 50;

}
