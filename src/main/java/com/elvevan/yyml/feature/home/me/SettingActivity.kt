/*
 * Drives the settings screen: it shows the bound phone and the cache size, sends each privacy
 * switch change to the server, opens sub-screens or server-supplied documents, clears caches and
 * logs the user out. initView fills the phone row and wires the listeners, initData reads the
 * cache size, and onClick routes taps on the registered rows. Each switch change fires its own
 * PersonSetApi post carrying only that one flag. Remote documents are requested first, and the
 * returned data is handed to BrowserActivity.
 */
package com.elvevan.yyml.feature.home.me

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom
import com.elvevan.yyml.feature.login.LoginSelectActivity
import com.elvevan.yyml.helper.ActivityStackManager
import com.elvevan.yyml.helper.CacheDataManager
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.CommonRequest
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.service.TRTCCalling
import com.elvevan.yyml.service.TRTCCallingImpl
import com.elvevan.yyml.service.VoiceCallService
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.BlackListActivity
import com.elvevan.yyml.ui.activity.BrowserActivity
import com.elvevan.yyml.ui.activity.ForgetPwdActivity
import com.elvevan.yyml.ui.activity.PhoneResetActivity
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.SettingBar
import com.hjq.widget.view.SwitchButton
import com.tencent.imsdk.v2.V2TIMManager

class SettingActivity : MyActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initView() {
        // An empty stored mobile is treated as no bound phone, so the row is labelled for binding
        // and shows no number; otherwise it is labelled for changing and shows the stored number.
        // Both cases open PhoneResetActivity when tapped.
        if (TextUtils.isEmpty(SpConfigUtils.getMobile())){
            findViewById<SettingBar>(R.id.sb_setting_phone).setLeftText("绑定手机")
            findViewById<SettingBar>(R.id.sb_setting_phone).setRightText("")
        }else{
            findViewById<SettingBar>(R.id.sb_setting_phone).setLeftText("修改手机")
            findViewById<SettingBar>(R.id.sb_setting_phone).setRightText(SpConfigUtils.getMobile())
        }

        // Only ids registered here reach onClick below, so a new row needs both an id in this list
        // and a branch there.
        setOnClickListener(R.id.sb_setting_phone,R.id.sb_setting_password,R.id.sb_setting_location_info,R.id.sb_setting_enter_room,
            R.id.sb_setting_stranger,R.id.sb_setting_user_agreement,R.id.sb_setting_cache,R.id.sb_setting_exit,R.id.sb_setting_blacklist,
            R.id.sb_setting_community_norms
        )
        findViewById<SwitchButton>(R.id.sb_setting_notification_switch).setOnCheckedChangeListener { button, checked ->
        }

        // Posts only the location flag from this switch. The callback never touches the switch; it
        // only shows a success toast when the response data is non-null.
        findViewById<SwitchButton>(R.id.sb_setting_location_info_switch).setOnCheckedChangeListener(object :
            SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: com.hjq.widget.view.SwitchButton, checked: Boolean) {
                EasyHttp.post(this@SettingActivity)
                    .api(MeResquest.PersonSetApi()
                        .setOnAddress(checked))
                    .request(object : HttpCallback<HttpData<String>>(this@SettingActivity) {
                        override fun onSucceed(data: HttpData<String>?) {
                            if (data != null) {
                                toast("设置成功")
                            }
                        }
                    })
            }

        })

        // Same request pattern as the location switch, carrying the allow-room flag instead.
        findViewById<SwitchButton>(R.id.sb_setting_enter_room_switch).setOnCheckedChangeListener(object :
            SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: com.hjq.widget.view.SwitchButton, checked: Boolean) {
                EasyHttp.post(this@SettingActivity)
                    .api(MeResquest.PersonSetApi()
                        .setAllowRoom(checked))
                    .request(object : HttpCallback<HttpData<String>>(this@SettingActivity) {
                        override fun onSucceed(data: HttpData<String>?) {
                            if (data != null) {
                                toast("设置成功")
                            }
                        }
                    })
            }

        })

        // Same request pattern again, carrying the receive-message flag.
        findViewById<SwitchButton>(R.id.sb_setting_stranger_switch).setOnCheckedChangeListener(object :
            SwitchButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: com.hjq.widget.view.SwitchButton, checked: Boolean) {
                EasyHttp.post(this@SettingActivity)
                    .api(MeResquest.PersonSetApi()
                        .setReceiveMessage(checked))
                    .request(object : HttpCallback<HttpData<String>>(this@SettingActivity) {
                        override fun onSucceed(data: HttpData<String>?) {
                            if (data != null) {
                                toast("设置成功")
                            }
                        }
                    })
            }

        })

    }

    /**
     * Shows the total cache size as text; the cache branch of onClick calls the same method again
     * after clearing.
     */
    override fun initData() {
        // 获取应用缓存
        findViewById<SettingBar>(R.id.sb_setting_cache).setRightText(CacheDataManager.getTotalCacheSize(activity))
    }

    /**
     * A null view is ignored, and ids with no branch in the when do nothing.
     */
    override fun onClick(view: View?) {
        if (view != null ){
            when(view.id){
                R.id.sb_setting_phone->{
                    startActivity(PhoneResetActivity::class.java)
                }
                R.id.sb_setting_password->{
                    startActivity(ForgetPwdActivity::class.java)
                }
                R.id.sb_setting_user_agreement->{
                    getUserAgreement()
                }
                R.id.sb_setting_cache->{
                    // 清除 Glide 内存缓存
                    Glide.get(activity).clearMemory()
                    // The app caches and Glide's disk cache are cleared on a separate thread,
                    // because Glide's clearDiskCache must not run on the main thread. The size is
                    // read only after both clears finish, so the row shows the reduced figure.
                    Thread(Runnable {
                        // 清除应用所有缓存
                        CacheDataManager.clearAllCache(this@SettingActivity)
                        // 清除 Glide 缓存
                        Glide.get(activity).clearDiskCache()
                        // The size label is updated through post rather than directly from the
                        // worker thread.
                        post {
                            findViewById<SettingBar>(R.id.sb_setting_cache).setRightText(CacheDataManager.getTotalCacheSize(activity))
                        }
                    }).start()
                }
                R.id.sb_setting_blacklist->{
                    startActivity(BlackListActivity::class.java)
                }
                // The IM and calling logouts are issued before the voice call service stops and
                // unInitSDK shuts the IM SDK down. Stored login info is cleared after that, so the
                // log line below reports the state after clearing.
                R.id.sb_setting_exit ->{
                    TRTCVoiceRoom.sharedInstance(activity)
                    V2TIMManager.getInstance().logout(null);
                    val callingApi: TRTCCalling = TRTCCallingImpl.sharedInstance(activity)//logout & unInitSDK
                    callingApi.logout(null);
                    VoiceCallService.stop(activity);
                    V2TIMManager.getInstance().unInitSDK();
                    SpConfigUtils.clearLoginInfo()
                    // 只记录是否已清除，不输出令牌本身
                    Log.e("清楚登陆数据", if (TextUtils.isEmpty(SpConfigUtils.getToken())) "cleared" else "not cleared")
                    // The login screen is started from the application context, which Android only
                    // allows with FLAG_ACTIVITY_NEW_TASK. The stack is then wound down through
                    // finishAllActivities, which is given the login screen's class.
                    val intent = Intent(application, LoginSelectActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    application.startActivity(intent)
                    ActivityStackManager.getInstance().finishAllActivities(LoginSelectActivity::class.java)
                }
                R.id.sb_setting_community_norms->{
                    getArticles()
                }
            }

        }
    }

    //社区规范
    private fun getArticles(){
        // Requests articles of type "2" and opens the returned data in BrowserActivity. Because
        // this uses a plain OnHttpListener, failure is handled right here by toasting the
        // exception message.
        EasyHttp.post(this)
            .api(CommonRequest.ArticlesApi().setType("2"))
            .request(object : OnHttpListener<HttpData<String>> {
                override fun onSucceed(data: HttpData<String>) {
                    BrowserActivity.start(activity,data.data)
                }
                override fun onFail(e: java.lang.Exception) {
                    toast(e.message)
                }
            })
    }


    //用户协议
    private fun getUserAgreement(){
        // Binds HttpCallback to this activity and opens the browser only when the response is
        // non-null. Failures go to HttpCallback's own onFail.
        EasyHttp.post(this)
            .api(CommonRequest.UserAgreementApi())
            .request(object : HttpCallback<HttpData<String>>(this) {
                override fun onSucceed(data: HttpData<String>?) {
                    if (data != null) {
                        BrowserActivity.start(activity,data.data)
                    }
                }
            })
    }

}
