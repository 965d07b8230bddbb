/*
 * Describes the user-centre endpoints as IRequestApi objects. These cover profile and property,
 * identity verification, follows, fans and visitors, VIP and payment, chat and call charges,
 * friend matching, guilds, block lists, invites and nickname generation. Each class fixes one
 * relative path in getApi. Classes that take input keep it in private nullable String fields,
 * which callers fill through chained setters that return the same instance, and the framework
 * sends field names as keys. Most setters copy text unchanged. PersonSetApi and
 * VipPayAmountApi.setDeviceId instead choose the stored string themselves.
 */
package com.elvevan.yyml.http.request

import com.hjq.http.config.IRequestApi

/**
 * A stateless namespace; nested classes are built directly, as in MeResquest.FollowsApi().
 */
class MeResquest {

    /**
     * Has no fields, so it adds no parameters of its own and any instance is equivalent to any
     * other.
     */
    class UserCenterApi : IRequestApi {
        override fun getApi(): String {
            return "user/usercenter"
        }
    }

    class UserPropertyApi : IRequestApi {
        override fun getApi(): String {
            return "user/my_property"
        }
    }

    class VerifyInfoApi : IRequestApi {
        override fun getApi(): String {
            return "user/verifyInfo"
        }
    }

    /**
     * Gathers identity-check data: code, truename, idcard and three image values, aimage, bimage
     * and holdimage. Like every field here, the image values are plain strings, so this object
     * carries no file content itself.
     */
    class VerifyApi : IRequestApi {
        private var code: String? = null
        private var truename: String? = null
        private var idcard: String? = null
        private var aimage: String? = null
        private var bimage: String? = null
        private var holdimage: String? = null
        private var invite_code: String? = null
        fun setCode(code: String?): VerifyApi {
            this.code = code
            return this
        }

        fun setTruename(truename: String?): VerifyApi {
            this.truename = truename
            return this
        }

        fun setIdcard(idcard: String?): VerifyApi {
            this.idcard = idcard
            return this
        }

        fun setAimage(aimage: String?): VerifyApi {
            this.aimage = aimage
            return this
        }

        fun setBimage(bimage: String?): VerifyApi {
            this.bimage = bimage
            return this
        }

        fun setHoldimage(holdimage: String?): VerifyApi {
            this.holdimage = holdimage
            return this
        }

        /**
         * Writes invite_code, so the sent key follows the field, not the setter's spelling.
         */
        fun setInvateCode(invite_code: String?): VerifyApi {
            this.invite_code = invite_code
            return this
        }

        override fun getApi(): String {
            return "user/verify"
        }
    }

    /**
     * page and list_rows are the paging pair repeated across this file in FollowsApi, FansApi,
     * GuestsApi and others. Both are passed as text, such as "1" and "20", and neither is parsed
     * or bounded here.
     */
    class FollowsApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): FollowsApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): FollowsApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "user/follows"
        }
    }

    /**
     * Takes Booleans and turns each into a fixed string. Once set, a switch always holds either
     * "1" or "0", while a switch never set stays null.
     */
    class PersonSetApi : IRequestApi {
        override fun getApi(): String {
            return "user/person_set"
        }

        private var on_address: String? = null
        private var is_hide: String? = null
        private var allow_room: String? = null
        private var receive_message: String? = null
        /**
         * true stores "1" and false stores "0".
         */
        fun setAllowRoom(allow_room: Boolean): PersonSetApi {
            if (allow_room) {
                this.allow_room = "1"
            } else {
                this.allow_room = "0"
            }
            return this
        }

        /**
         * The mapping is reversed here: true stores "0" and false stores "1", the opposite of the
         * other three setters in this class. Callers pass the Boolean with that inversion in mind.
         */
        fun setOnAddress(on_address: Boolean): PersonSetApi {
            if (on_address) {
                this.on_address = "0"
            } else {
                this.on_address = "1"
            }
            return this
        }

        fun setReceiveMessage(receive_message: Boolean): PersonSetApi {
            if (receive_message) {
                this.receive_message = "1"
            } else {
                this.receive_message = "0"
            }
            return this
        }

        /**
         * Stores into is_hide with the same true-to-"1" mapping as setAllowRoom.
         */
        fun setIsHind(is_hide: Boolean): PersonSetApi {
            if (is_hide) {
                this.is_hide = "1"
            } else {
                this.is_hide = "0"
            }
            return this
        }

    }

    class FansApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): FansApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): FansApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "user/fans"
        }
    }

    class GuestsApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): GuestsApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): GuestsApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "user/guests"
        }
    }

    /**
     * Sends a single id to "user/saveguests". setID stores it unchanged, including null or an
     * empty string.
     */
    class AddGuestsApi : IRequestApi {
        private var id: String? = null
        fun setID(id: String?): AddGuestsApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "user/saveguests"
        }
    }

    /**
     * Only type is sent with the level-rule request, and it stays null if setType is never called.
     */
    class MyGradeApi : IRequestApi {
        private var type: String? = null
        fun setType(type: String?): MyGradeApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "user/get_level_rule"
        }
    }

    /**
     * Combines the paging pair with a type filter for purchased items. The three setters are
     * independent and can be chained in any order.
     */
    class MyPacksackApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null
        private var type: String? = null
        fun setListRows(list_rows: String?): MyPacksackApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): MyPacksackApi {
            this.page = page
            return this
        }

        fun setType(type: String?): MyPacksackApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "user/my_purchased"
        }
    }

    /**
     * key_words is stored unchanged, so an empty string stays an empty string rather than becoming
     * null.
     */
    class SearchUserApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null
        private var key_words: String? = null
        fun setListRows(list_rows: String?): SearchUserApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): SearchUserApi {
            this.page = page
            return this
        }

        fun setKeyWords(key_words: String?): SearchUserApi {
            this.key_words = key_words
            return this
        }

        override fun getApi(): String {
            return "message/search_user"
        }
    }


    /**
     * Same paging pair as the other list requests, plus a type value, all passed to
     * "message/get_emoticons" as given.
     */
    class EmojiListApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null
        private var type: String? = null

        fun setListRows(list_rows: String?): EmojiListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): EmojiListApi {
            this.page = page
            return this
        }

        fun setType(type: String?): EmojiListApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "message/get_emoticons"
        }
    }

    /**
     * Looks up VIP data for the user_id that is set, not necessarily the current user's own.
     */
    class VipInfoApi : IRequestApi {
        private var user_id: String? = null
        fun setUserId(user_id: String?): VipInfoApi {
            this.user_id = user_id
            return this
        }

        override fun getApi(): String {
            return "vip/check_vip_info"
        }
    }

    /**
     * Has no inputs; the path alone selects the VIP list.
     */
    class VipPayTypeApi : IRequestApi {
        override fun getApi(): String {
            return "vip/get_viplist"
        }
    }

    /**
     * Also has no inputs. Its path lives under payment/ rather than vip/, unlike the request
     * above.
     */
    class VipPayTypeInfoApi : IRequestApi {
        override fun getApi(): String {
            return "payment/paytype_list"
        }
    }

    /**
     * Carries amount, act, type and vip_level as text, plus a device_id that is filled only
     * through setDeviceId. No amount is parsed or checked here.
     */
    class VipPayAmountApi : IRequestApi {
        private var amount: String? = null
        private var act: String? = null
        private var type: String? = null
        private var vip_level: String? = null
        private var device_id: String? = null

        fun setType(type: String?): VipPayAmountApi {
            this.type = type
            return this
        }

        fun setAct(act: String?): VipPayAmountApi {
            this.act = act
            return this
        }

        fun setAmount(amount: String?): VipPayAmountApi {
            this.amount = amount
            return this
        }

        fun setVipLevel(vip_level: String?): VipPayAmountApi {
            this.vip_level = vip_level
            return this
        }

        /**
         * Takes no argument and always stores "1". Calling it is the only way device_id gets set,
         * so skipping it leaves the field null.
         */
        fun setDeviceId(): VipPayAmountApi {
            this.device_id = "1"
            return this
        }

        override fun getApi(): String {
            return "payment/interface"
        }
    }

    /**
     * Both from_user_id and to_user_id are set by the caller, so the sender is not taken from any
     * session inside this object.
     */
    class ChatImMsgApi : IRequestApi {
        private var from_user_id: String? = null
        private var to_user_id: String? = null
        private var type: String? = null
        private var content: String? = null

        fun setFromUserId(from_user_id: String?): ChatImMsgApi {
            this.from_user_id = from_user_id
            return this
        }

        fun setToUserId(to_user_id: String?): ChatImMsgApi {
            this.to_user_id = to_user_id
            return this
        }

        fun setContent(content: String?): ChatImMsgApi {
            this.content = content
            return this
        }

        fun setType(type: String?): ChatImMsgApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "message/consume_news"
        }
    }

    class IntimacyValueApi : IRequestApi {
        private var user_id: String? = null
        fun setUserId(user_id: String?): IntimacyValueApi {
            this.user_id = user_id
            return this
        }

        override fun getApi(): String {
            return "message/get_company_value"
        }
    }

    /**
     * Carries six values for "message/complete_process_voice". rocess_node is written only by
     * setRocessNode and keeps that spelling as its key; total_time is passed as text.
     */
    class CallChargeApi : IRequestApi {
        private var from_user_id: String? = null
        private var to_user_id: String? = null
        private var rocess_node: String? = null
        private var voice_id: String? = null
        private var type: String? = null
        private var total_time: String? = null

        fun setFromUserId(from_user_id: String?): CallChargeApi {
            this.from_user_id = from_user_id
            return this
        }

        fun setToUserId(to_user_id: String?): CallChargeApi {
            this.to_user_id = to_user_id
            return this
        }

        fun setRocessNode(rocess_node: String?): CallChargeApi {
            this.rocess_node = rocess_node
            return this
        }

        fun setVoiceId(voice_id: String?): CallChargeApi {
            this.voice_id = voice_id
            return this
        }

        fun setTotalTime(total_time: String?): CallChargeApi {
            this.total_time = total_time
            return this
        }

        fun setType(type: String?): CallChargeApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "message/complete_process_voice"
        }
    }

    /**
     * Only the paging pair, used for the say-hello list.
     */
    class SayHiInfoApi : IRequestApi {
        private var list_rows: String? = null
        private var page: String? = null
        fun setListRows(list_rows: String?): SayHiInfoApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): SayHiInfoApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "message/get_sayhello_list"
        }
    }

    /**
     * min_age and max_age are independent strings. Nothing here checks that they are numbers or
     * that min is below max, so setMinAge("30").setMaxAge("20") is stored exactly as given.
     */
    class MakeFriendApi : IRequestApi {
        private var list_rows: String? = null
        private var page: String? = null
        private var select_type: String? = null
        private var min_age: String? = null
        private var max_age: String? = null
        private var gender: String? = null

        fun setListRows(list_rows: String?): MakeFriendApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): MakeFriendApi {
            this.page = page
            return this
        }

        fun setSelectType(select_type: String?): MakeFriendApi {
            this.select_type = select_type
            return this
        }

        fun setMinAge(min_age: String?): MakeFriendApi {
            this.min_age = min_age
            return this
        }

        fun setMaxAge(max_age: String?): MakeFriendApi {
            this.max_age = max_age
            return this
        }

        fun setGender(gender: String?): MakeFriendApi {
            this.gender = gender
            return this
        }

        override fun getApi(): String {
            return "frontindex/member_list"
        }

    }

    /**
     * Sends be_user_id to "common/couple_space". setBeUserId copies the value without a check.
     */
    class CpInfoApi : IRequestApi {
        private var be_user_id: String? = null
        fun setBeUserId(be_user_id: String?): CpInfoApi {
            this.be_user_id = be_user_id
            return this
        }

        override fun getApi(): String {
            return "common/couple_space"
        }

    }

    /**
     * The name ends in Rule rather than Api, but the class implements IRequestApi and has no
     * inputs, like the other field-less requests.
     */
    class DiceruleRule : IRequestApi {
        override fun getApi(): String {
            return "message/get_dicerule"
        }
    }

    /**
     * Has no inputs, while TeamInfoApi below pages through guild members with the usual page and
     * list_rows pair.
     */
    class TeamCaptainApi : IRequestApi {
        override fun getApi(): String {
            return "guild/my_guild"
        }
    }

    class TeamInfoApi : IRequestApi {
        private var list_rows: String? = null
        private var page: String? = null
        fun setListRows(list_rows: String?): TeamInfoApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): TeamInfoApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "guild/my_guild_member"
        }
    }

    /**
     * setId writes user_ids, so the key sent is user_ids even though the setter takes a single
     * string.
     */
    class SayHiApi : IRequestApi {
        private var user_ids: String? = null

        fun setId(user_ids: String?): SayHiApi {
            this.user_ids = user_ids
            return this
        }

        override fun getApi(): String {
            return "message/sayhello_to_users"
        }
    }

    class FollowUserApi : IRequestApi {
        override fun getApi(): String {
            return "message/sayhello_user_list"
        }
    }

    class LiveUserApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): LiveUserApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): LiveUserApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "user/follow_list_inroom"
        }
    }

    /**
     * Sends id and event to "user/add_friends". BlackListApi and DeleteBlackApi below use the
     * matching list_friends and del_friends paths.
     */
    class AddBlackApi : IRequestApi {
        private var event: String? = null
        private var id: String? = null

        fun setId(id: String?): AddBlackApi {
            this.id = id
            return this
        }

        fun setEvent(event: String?): AddBlackApi {
            this.event = event
            return this
        }

        override fun getApi(): String {
            return "user/add_friends"
        }
    }

    /**
     * Adds an event value to the paging pair. It is passed as given, like the event in
     * AddBlackApi.
     */
    class BlackListApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null
        private var event: String? = null
        fun setListRows(list_rows: String?): BlackListApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): BlackListApi {
            this.page = page
            return this
        }

        fun setEvent(event: String?): BlackListApi {
            this.event = event
            return this
        }

        override fun getApi(): String {
            return "user/list_friends"
        }
    }

    /**
     * Needs only the id; there is no event field here, unlike AddBlackApi.
     */
    class DeleteBlackApi : IRequestApi {
        private var id: String? = null

        fun setId(id: String?): DeleteBlackApi {
            this.id = id
            return this
        }

        override fun getApi(): String {
            return "user/del_friends"
        }
    }

    class OfficialNoticeApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null

        fun setListRows(list_rows: String?): OfficialNoticeApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): OfficialNoticeApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "message/official_notice"
        }
    }

    class MyIninviteApi : IRequestApi {
        override fun getApi(): String {
            return "invite/myinvite"
        }
    }

    /**
     * Pages through invited members with the same page and list_rows pair, while MyIninviteApi
     * above takes no input.
     */
    class MyIninviteMemberApi : IRequestApi {
        private var page: String? = null
        private var list_rows: String? = null
        fun setListRows(list_rows: String?): MyIninviteMemberApi {
            this.list_rows = list_rows
            return this
        }

        fun setPage(page: String?): MyIninviteMemberApi {
            this.page = page
            return this
        }

        override fun getApi(): String {
            return "invite/myinvite_member"
        }
    }

    /**
     * A single type value is sent to "star/star_match_member".
     */
    class MatchingApi : IRequestApi {
        private var type: String? = null
        fun setType(type: String?): MatchingApi {
            this.type = type
            return this
        }

        override fun getApi(): String {
            return "star/star_match_member"
        }
    }

    /**
     * Has no inputs; the path alone identifies the request.
     */
    class ChangeNickNameApi : IRequestApi {
        override fun getApi(): String {
           return "common/getcharname"
        }
    }
}
