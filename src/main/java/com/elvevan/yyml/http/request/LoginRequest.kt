/*
 * Describes the account endpoints as IRequestApi objects whose private fields become request
 * parameters: password login, SMS code sending, registration, third-party login, flash-token
 * login, phone and password changes, and profile completion. Each setter stores one value from its
 * argument in a private field and returns this. That lets a form be built in one chained
 * expression before the framework sends it. Call order does not matter, and a later call to the
 * same setter overwrites an earlier one. No class validates, trims or encodes its input, so empty
 * strings and nulls are stored exactly as given.
 */
package com.elvevan.yyml.http.request

import com.hjq.http.config.IRequestApi

/**
 * Holds no state of its own. It only scopes the nested request classes, which callers instantiate
 * directly, for example LoginRequest.LoginApi().
 */
class LoginRequest {
    /**
     * Carries the account and password pair for "user/login". Both stay null until their setters
     * run, and neither is checked for emptiness here.
     */
    class LoginApi : IRequestApi {
        private var account: String? = null
        private var password: String? = null

        fun setAccount(account: String?): LoginApi {
            this.account = account
            return this
        }

        fun setPassword(password: String?): LoginApi {
            this.password = password
            return this
        }

        override fun getApi(): String {
            return "user/login"
        }

    }

    /**
     * Holds the phone number and an event value for the SMS send endpoint. The event field is
     * declared after setMobile, but declaration position has no bearing on which calls must come
     * first.
     */
    class GetCodeApi : IRequestApi {
        private var mobile: String? = null

        fun setMobile(mobile: String?): GetCodeApi {
            this.mobile = mobile
            return this
        }

        private var event: String? = null

        fun setEvent(event: String?): GetCodeApi {
            this.event = event
            return this
        }

        override fun getApi(): String {
            return "sms/send"
        }
    }

    /**
     * The field names, not the setter names, are the keys sent. For example, setUnid fills
     * invite_unid, so that is the key the server receives.
     */
    class RegisterApi : IRequestApi {
        private var channel: String? = null
        private var mobile: String? = null
        private var password: String? = null
        private var code: String? = null
        private var invite_unid: String? = null

        fun setMobile(mobile: String?): RegisterApi {
            this.mobile = mobile
            return this
        }

        fun setCode(code: String?): RegisterApi {
            this.code = code
            return this
        }

        fun setPassword(password: String?): RegisterApi {
            this.password = password
            return this
        }

        fun setUnid(invite_unid: String?): RegisterApi {
            this.invite_unid = invite_unid
            return this
        }

        override fun getApi(): String {
            return "user/register"
        }

    }


    /**
     * Sent to "user/third" with code, platform and invite_unid. setPlatForm writes the lowercase
     * field platform, so the capital F in the setter name never reaches the request.
     */
    class WechatLoginApi : IRequestApi {
        private var code: String? = null
        private var platform: String? = null
        private var invite_unid: String? = null

        fun setPlatForm(platform: String?): WechatLoginApi {
            this.platform = platform
            return this
        }


        fun setCode(code: String?): WechatLoginApi {
            this.code = code
            return this
        }

        fun setUnid(invite_unid: String?): WechatLoginApi {
            this.invite_unid = invite_unid
            return this
        }

        override fun getApi(): String {
            return "user/third"
        }
    }

    /**
     * Needs a captcha for the old number and one for the new number, besides the new number
     * itself. setNewMobile takes an argument named mobile but writes newmobile, so newmobile is
     * the key sent.
     */
    class ChangePhoneApi : IRequestApi {
        private var oldcaptcha: String? = null
        private var newmobile: String? = null
        private var newcaptcha: String? = null

        fun setNewMobile(mobile: String?): ChangePhoneApi {
            this.newmobile = mobile
            return this
        }

        fun setNewCaptcha(newcaptcha: String?): ChangePhoneApi {
            this.newcaptcha = newcaptcha
            return this
        }

        fun setOldCaptcha(oldcaptcha: String?): ChangePhoneApi {
            this.oldcaptcha = oldcaptcha
            return this
        }

        override fun getApi(): String {
            return "user/changemobile"
        }
    }


    /**
     * Identifies the account by mobile plus captcha and has no field for an old password. None of
     * the three values is compared or checked before sending.
     */
    class UpDataPwdApi : IRequestApi {
        private var mobile: String? = null
        private var captcha: String? = null
        private var newpassword: String? = null

        fun setMobile(mobile: String?): UpDataPwdApi {
            this.mobile = mobile
            return this
        }

        fun setCaptcha(captcha: String?): UpDataPwdApi {
            this.captcha = captcha
            return this
        }

        fun setNewPassword(newpassword: String?): UpDataPwdApi {
            this.newpassword = newpassword
            return this
        }

        override fun getApi(): String {
            return "user/update_pwd"
        }
    }

    /**
     * setToken stores into flashtoken, so the key sent is flashtoken rather than token. Device and
     * invite_unid are independent and may be left null.
     */
    class FlashLoginApi : IRequestApi {
        private var flashtoken: String? = null
        private var device: String? = null
        private var invite_unid: String? = null
        fun setToken(flashtoken: String?): FlashLoginApi {
            this.flashtoken = flashtoken
            return this
        }

        fun setDevice(device: String?): FlashLoginApi {
            this.device = device
            return this
        }

        fun setUnid(invite_unid: String?): FlashLoginApi {
            this.invite_unid = invite_unid
            return this
        }

        override fun getApi(): String {
            return "user/flash_login"
        }

    }

    /**
     * Collects profile values for "user/improve_information". Each setter is independent, so a
     * caller may fill any subset, and every field never set stays null.
     */
    class PerfectInfoApi : IRequestApi {
        private var avatar: String? = null
        private var nickname: String? = null
        private var gender: String? = null
        private var birthday: String? = null
        private var bio: String? = null
        private var age: String? = null

        fun setAvatar(avatar: String?): PerfectInfoApi {
            this.avatar = avatar
            return this
        }

        fun setNickname(nickname: String?): PerfectInfoApi {
            this.nickname = nickname
            return this
        }

        /**
         * Unlike the other setters, this one takes an Int and converts it, so setGender(2) stores
         * "2". Because toString on a null Int? yields the text "null", setGender(null) stores
         * "null" instead of leaving the field null.
         */
        fun setGender(gender: Int?): PerfectInfoApi {
            this.gender = gender.toString()
            return this
        }

        fun setBirthday(birthday: String?): PerfectInfoApi {
            this.birthday = birthday
            return this
        }

        fun setBio(bio: String?): PerfectInfoApi {
            this.bio = bio
            return this
        }

        fun setAge(age: String?): PerfectInfoApi {
            this.age = age
            return this
        }

        private var height: String? = null
        private var weight: String? = null
        private var work: String? = null
        private var wechat: String? = null
        private var qq: String? = null
        private var city: String? = null

        private var is_hide: String? = null
        private var receive_message: String? = null
        private var on_address: String? = null
        private var allow_room: String? = null
        fun setHeight(height: String?): PerfectInfoApi {
            this.height = height
            return this
        }

        fun setWeight(weight: String?): PerfectInfoApi {
            this.weight = weight
            return this
        }

        fun setWork(work: String?): PerfectInfoApi {
            this.work = work
            return this
        }

        fun setWechat(wechat: String?): PerfectInfoApi {
            this.wechat = wechat
            return this
        }

        fun setQQ(qq: String?): PerfectInfoApi {
            this.qq = qq
            return this
        }

        fun setCity(city: String?): PerfectInfoApi {
            this.city = city
            return this
        }

        private var channel: String? = null
        fun setChannel(channel: String?): PerfectInfoApi {
            this.channel = channel
            return this
        }
        private var identification: String? = null
        /**
         * Writes the field identification, so the key sent follows the field's spelling, not the
         * setter's.
         */
        fun setIdentfication(id: String?): PerfectInfoApi {
            this.identification = id
            return this
        }
        private var constellation: String? = null
        fun setConstellation(constellation: String?): PerfectInfoApi {
            this.constellation = constellation
            return this
        }

        override fun getApi(): String {
            return "user/improve_information"
        }
    }
}
