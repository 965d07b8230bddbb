/*
 * Declares the room-related server requests as nested classes, each implementing EasyHttp's
 * IRequestApi. getApi returns the endpoint path relative to the configured server. The private
 * fields hold the request parameters, and since EasyHttp reads them by reflection, their
 * snake_case names are the keys sent, so renaming a field changes the request. Callers build a
 * request, chain its setters in any order, and hand the instance to the HTTP layer. Nothing here
 * reads the values back or checks them.
 */
package com.elvevan.yyml.http.request

import com.hjq.http.config.IRequestApi

/**
 * Holds no state of its own and only groups the nested request types, so callers write
 * RoomRequest.RoomListApi and so on.
 */
class RoomRequest {

    /**
     * 直播间列表
     */
    class RoomListApi : IRequestApi {
        /**
         * list_rows and page are the paging parameters and type_nav picks the list, all passed as
         * text; a field whose setter is never called stays null.
         */
        private var list_rows: String? = null
        private var page: String? = null
        private var type_nav: String? = null

        /**
         * Each setter only assigns and returns the same instance, so calls chain, and calling one
         * twice keeps the last value.
         */
        fun setListRows(list_rows: String?): RoomListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): RoomListApi {
            this.page = page
            return this
        }

        fun setTypeNav(type_nav: String?): RoomListApi {
            this.type_nav = type_nav
            return this
        }

        /**
         * The path has no leading slash and no host; the server part is supplied outside this
         * class.
         */
        override fun getApi(): String {
            return "frontindex/room_list"
        }
    }

    /**
     * 房间信息
     */
    class RoomInfoApi : IRequestApi {
        /**
         * room_id is the only parameter, so the caller must set it to say which room's information
         * is wanted.
         */
        private var room_id: String? = null
        fun setRoomId(room_id: String?): RoomInfoApi {
            this.room_id = room_id
            return this
        }

        override fun getApi(): String {
            return "room/get_roominfo"
        }
    }

    /**
     * 直播间主题列表
     */
    class RoomTypeApi : IRequestApi {
        /**
         * Declares no fields, so the request carries no parameters of its own.
         */
        override fun getApi(): String = "room/get_room_types"
    }

    /**
     * 获取房间背景
     */
    class RoomBackgroundApi : IRequestApi {
        /**
         * Like RoomTypeApi, has no parameters and only names its endpoint.
         */
        override fun getApi(): String = "room/get_room_background"
    }

    /**
     * 检查房间是否存在
     */
    class RoomExistsApi : IRequestApi {
        /**
         * Has no fields, so it sends no room id or name; only the endpoint path is given.
         */
        override fun getApi(): String = "room/room_exists"
    }

    /**
     * 服务器创建房间
     */
    class CreatRoomApi : IRequestApi {
        /**
         * The three fields are the name, the theme id and the cover image of the new room, each
         * left null unless its setter is called.
         */
        private var room_name: String? = null
        private var room_type_id: String? = null
        private var room_image: String? = null

        fun setRoomName(room_name: String?): CreatRoomApi {
            this.room_name = room_name
            return this
        }

        fun setRoomTypeId(room_type_id: String?): CreatRoomApi {
            this.room_type_id = room_type_id
            return this
        }

        fun setRoomImage(room_image: String?): CreatRoomApi {
            this.room_image = room_image
            return this
        }

        override fun getApi(): String {
            return "room/build_room"
        }
    }

    /**
     * 房间设置
     */
    class ManageRoomApi : IRequestApi {
        /**
         * Every field is optional and each setter only assigns, so a caller changes just the
         * settings it sets in one request and the rest stay null.
         */
        private var room_id: String? = null
        private var room_name: String? = null
        private var room_notice: String? = null
        private var room_type_id: String? = null
        private var room_background_id: String? = null
        private var room_password: String? = null
        /**
         * room_heart_rate, room_boss_wheat and room_screen_information are switches and settings
         * kept as plain strings; this class puts no limit on their values.
         */
        private var room_heart_rate: String? = null
        private var room_boss_wheat: String? = null
        private var room_screen_information: String? = null
        private var room_image: String? = null

        /**
         * 房间id
         */
        fun setRoomId(room_id: String?): ManageRoomApi {
            this.room_id = room_id
            return this
        }

        /**
         * 房间名称
         */
        fun setRoomName(room_name: String?): ManageRoomApi {
            this.room_name = room_name
            return this
        }
        /**
         * 房间公告
         */
        fun setRoomNotice(room_notice: String?): ManageRoomApi {
            this.room_notice = room_notice
            return this
        }

        /**
         * 房间主题
         */
        fun setRoomTypeId(room_type_id: String?): ManageRoomApi {
            this.room_type_id = room_type_id
            return this
        }

        /**
         * 房间背景
         */
        fun setRoomBackGroundId(room_background_id: String?): ManageRoomApi {
            this.room_background_id = room_background_id
            return this
        }

        /**
         * 房间密码
         */
        fun setRoomPassWord(room_password: String?): ManageRoomApi {
            this.room_password = room_password
            return this
        }

        /**
         * 心动开关
         */
        fun setRoomHeartRate(room_heart_rate: String?): ManageRoomApi {
            this.room_heart_rate = room_heart_rate
            return this
        }

        /**
         * 霸麦开关
         */
        fun setRoomBossWheat(room_boss_wheat: String?): ManageRoomApi {
            this.room_boss_wheat = room_boss_wheat
            return this
        }

        /**
         * 弹屏设置
         */
        fun setRoomScreen(room_screen_information: String?): ManageRoomApi {
            this.room_screen_information = room_screen_information
            return this
        }

        /**
         * 房间封面
         */
        fun setRoomImage(room_image: String?): ManageRoomApi {
            this.room_image = room_image
            return this
        }


        override fun getApi(): String {
            return "room/manage_room"
        }
    }



    /**
     * 进入房间前检查
     */
    class BeForeEnterRoomApi : IRequestApi {
        /**
         * Both the room and the user are identified, so the check is made for that user entering
         * that room.
         */
        private var room_id: String? = null
        private var user_id: String? = null

        fun setRoomId(room_id: String?): BeForeEnterRoomApi {
            this.room_id = room_id;
            return this;
        }

        fun setUserId(user_id: String?): BeForeEnterRoomApi {
            this.user_id = user_id;
            return this;
        }

        override fun getApi(): String {
            return "room/before_enter_room"
        }
    }

    /**
     * 进入/退出房间
     */
    class IntoExitRoomApi : IRequestApi {
        private var room_id: String? = null
        private var user_id: String? = null
        /**
         * status decides whether the call means entering or leaving, since one endpoint serves
         * both; the accepted values are not defined in this class.
         */
        private var status: String? = null
        fun setStatus(status: String?): IntoExitRoomApi {
            this.status = status;
            return this;
        }

        fun setRoomId(room_id: String?): IntoExitRoomApi {
            this.room_id = room_id;
            return this;
        }

        fun setUserId(user_id: String?): IntoExitRoomApi {
            this.user_id = user_id;
            return this;
        }

        override fun getApi(): String {
            return "room/enter_exit_room"
        }
    }

    /**
     * 服务器房间开播/关播
     */
    class OpenCloseRoomApi : IRequestApi {
        private var room_id: String? = null
        /**
         * type selects opening or closing the broadcast on the single open_close_room endpoint,
         * with room_id naming the room.
         */
        private var type: String? = null
        fun setType(type: String?): OpenCloseRoomApi {
            this.type = type;
            return this;
        }
        fun setRoomId(room_id: String?): OpenCloseRoomApi {
            this.room_id = room_id;
            return this;
        }


        override fun getApi(): String {
            return "room/open_close_room"
        }
    }

    /**
     * 直播间成员
     */
    class RoomMemberRoomApi : IRequestApi {
        private var room_id: String? = null
        /**
         * event names the member operation and member_id its target, so one class covers every
         * action on room_manage_room_member.
         */
        private var event: String? = null
        private var member_id: String? = null

        fun setEvent(event: String?): RoomMemberRoomApi {
            this.event = event
            return this
        }

        fun setRoomId(room_id: String?): RoomMemberRoomApi {
            this.room_id = room_id
            return this
        }

        fun setMemberId(member_id: String?): RoomMemberRoomApi {
            this.member_id = member_id
            return this
        }

        override fun getApi(): String {
            return "room/manage_room_member"
        }
    }

    /**
     * 获取用户在线状态
     */
    class RoomOnlineUserApi : IRequestApi {
        /**
         * Holds the whole id text in one String field; the class does no splitting or checking of
         * it.
         */
        private var user_id_str: String? = null

        fun setUserIdStrs(user_id_str: String?): RoomOnlineUserApi {
            this.user_id_str = user_id_str
            return this
        }

        override fun getApi(): String {
            return "room/room_online_user"
        }
    }


    /**
     * 房间管理员
     */
    class RoomManagerApi : IRequestApi {
        private var room_id: String? = null
        /**
         * event selects the manager operation, while page and list_rows page through the results
         * when a list is returned.
         */
        private var event: String? = null
        private var page: String? = null
        private var list_rows: String? = null

        fun setRoomId(room_id: String?): RoomManagerApi {
            this.room_id = room_id
            return this
        }
        fun setEvent(event: String?): RoomManagerApi {
            this.event = event
            return this
        }

        fun setListRows(list_rows: String?): RoomManagerApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): RoomManagerApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "room/room_manager"
        }
    }







    /**
     * 麦位操作
     */
    class RoomOperationWheatApi : IRequestApi {
        private var room_id: String? = null
        /**
         * One request carries the room, the seat number, the operation type and the user, so all
         * four setters are needed to describe a single seat action.
         */
        private var wheat_num: String? = null
        private var type: String? = null
        private var user_id: String? = null
        fun setRoomId(room_id: String?): RoomOperationWheatApi {
            this.room_id = room_id;
            return this;
        }
        fun setUserId(user_id: String?): RoomOperationWheatApi {
            this.user_id = user_id;
            return this;
        }
        fun setWheatNum(wheat_num: String?): RoomOperationWheatApi {
            this.wheat_num = wheat_num;
            return this;
        }
        fun setType(type: String?): RoomOperationWheatApi {
            this.type = type;
            return this;
        }

        override fun getApi(): String {
            return "room/operation_wheat"
        }
    }

    /**
     * 服务器获取麦上心跳值
     */
    class WheatHeatApi : IRequestApi {
        private var room_id: String? = null
        private var wheat_num: String? = null
        fun setRoomId(room_id: String?): WheatHeatApi {
            this.room_id = room_id;
            return this;
        }
        /**
         * Takes no argument and always sets wheat_num to "10"; if it is never called, wheat_num
         * stays null.
         */
        fun setWheatNum(): WheatHeatApi {
            wheat_num = "10"
            return this;
        }
        override fun getApi(): String {
            return "room/get_wheat_heart"
        }
    }

    /**
     * 获取直播间公告
     */
    class RoomNoticeApi : IRequestApi {
        /**
         * Has no fields, so the notice request names no room itself.
         */
        override fun getApi(): String {
            return "room/room_notice"
        }
    }




}
