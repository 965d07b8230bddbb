/*
 * Runs the main screen: a four-page pager switched by a bottom navigation bar, plus the session
 * work behind it. initData builds the pages, initializes the IM SDK and starts a one-shot location
 * fix. When the SDK connects, loginTim sets the profile, installs the message listener and loads
 * conversations page by page, and their summed unread counts drive the message-tab badge. Incoming
 * dice messages get automatic replies, and voice messages are downloaded and recorded in a local
 * database. onResume refreshes the profile and checks for updates, or signs out when no app id is
 * stored; onDestroy releases the listeners and the location client.
 */
package com.elvevan.yyml.feature.home

import android.content.Intent
import android.os.Environment
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.SPUtils
import com.elvevan.wwvoice.feature.home.room.entity.UpdataAPPEntity
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.Permissions
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.event.LiveEventUtils
import com.elvevan.yyml.feature.home.dynamic.DynamicFragment
import com.elvevan.yyml.feature.home.dynamic.entity.FollowUserEntity
import com.elvevan.yyml.feature.home.dynamic.entity.UserInfoEntity
import com.elvevan.yyml.feature.home.index.IndexFragment
import com.elvevan.yyml.feature.home.me.MeFragment
import com.elvevan.yyml.feature.home.message.MessageFragment
import com.elvevan.yyml.feature.home.room.entity.RoomInfo
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom
import com.elvevan.yyml.feature.login.LoginSelectActivity
import com.elvevan.yyml.helper.ActivityStackManager
import com.elvevan.yyml.helper.DoubleClickHelper
import com.elvevan.yyml.helper.Song
import com.elvevan.yyml.helper.SifterBean
import com.elvevan.yyml.helper.SQLiteHelperManager
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.DynamicRequest
import com.elvevan.yyml.http.request.IndexRequest
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.other.AppConfig
import com.elvevan.yyml.other.KeyboardWatcher
import com.elvevan.yyml.service.TRTCCallingImpl
import com.elvevan.yyml.service.VoiceCallService
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.chatim.MessageInfoUtil
import com.elvevan.yyml.ui.bean.CustomMsgBean
import com.elvevan.yyml.ui.dialog.FollowUserDialog
import com.elvevan.yyml.ui.dialog.UpdateDialog
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.hjq.base.BaseFragmentAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.NoScrollViewPager
import com.jeremyliao.liveeventbus.LiveEventBus
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener
import com.tencent.imsdk.v2.V2TIMCallback
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMDownloadCallback
import com.tencent.imsdk.v2.V2TIMElem
import com.tencent.imsdk.v2.V2TIMFriendApplication
import com.tencent.imsdk.v2.V2TIMFriendshipListener
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMMessageReceipt
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSDKConfig
import com.tencent.imsdk.v2.V2TIMSDKListener
import com.tencent.imsdk.v2.V2TIMSendCallback
import com.tencent.imsdk.v2.V2TIMUserFullInfo
import com.tencent.imsdk.v2.V2TIMValueCallback
import q.rorbin.badgeview.QBadgeView
import java.util.Random

/**
 * 首页
 */
class HomeActivity: MyActivity(), KeyboardWatcher.SoftKeyboardStateListener,
    BottomNavigationView.OnNavigationItemSelectedListener,
AMapLocationListener{
    /**
     * Message tab item view that loadConversation binds the badge qb to. Both are assigned in
     * initView, and reading either before that throws UninitializedPropertyAccessException.
     */
    private lateinit var b: BottomNavigationItemView
    /**
     * Kept in a field so the follow callback can dismiss the same dialog it was opened from.
     */
    var followUserDialog:FollowUserDialog?=null
    //未读消息
    private lateinit var qb: QBadgeView
    private lateinit var mPagerAdapter: BaseFragmentAdapter<MyFragment<*>>//Fragment 集合
    private var mRoomInfo: RoomInfo? = null//音频房间信息
    /**
     * Paging cursor for getConversationList. 0 starts a reload from the first page; any other
     * value is the nextSeq of the last page received. It is shared by loadConversation and by
     * every caller that resets it.
     */
    var nextQ:Long=0//下一页
    /**
     * Sum of unreadCount over all loaded conversations, recomputed only after the last page of a
     * reload.
     */
    var unRead=0//未读消息
    var city=""//定位城市
    /**
     * Directory for downloaded voice messages; each file path is this string with the sound
     * element's uuid appended directly.
     */
    var soundPth = Environment.getExternalStorageDirectory().toString() + "/yymlsound/"
    /**
     * Conversations collected across the pages of one reload; it is cleared when the first page of
     * a new reload answers.
     */
    var mList = ArrayList<V2TIMConversation>()
    /**
     * Collects the comma-separated ids that setFollowData sends.
     */
    var userId:String?=""
    /**
     * Listener currently registered with the message manager, kept so that recvMsg and onDestroy
     * can remove it again.
     */
    private var msgListener: V2TIMAdvancedMsgListener? = null
    /**
     * Generation counter for conversation reloads. Each first-page request bumps it, and any reply
     * carrying an older value is dropped.
     */
    private var convGen = 0
    override fun getLayoutId(): Int {
        return R.layout.home_activity
    }
    override fun initView() {
        // Clearing the tint list makes the bar draw the menu icons in their own colors instead of
        // a uniform tint.
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).itemIconTintList = null
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).setOnNavigationItemSelectedListener(this)
        KeyboardWatcher.with(this).setListener(this)
        // Any post on "show_bottom" brings the bar back and returns to the first page. It selects
        // the matching item as well, so the bar and the pager stay in step.
        LiveEventBus
            .get("show_bottom", String::class.java)
            .observe(this, Observer {
                findViewById<BottomNavigationView>(R.id.bv_home_navigation).setVisibility(View.VISIBLE)
                findViewById<BottomNavigationView>(R.id.bv_home_navigation).setSelectedItemId(R.id.home_index)
                findViewById<NoScrollViewPager>(R.id.vp_home_pager).setCurrentItem(0)

            })
        b =  findViewById<BottomNavigationView>(R.id.bv_home_navigation).findViewById(R.id.home_message)
        qb = QBadgeView(this)
    }
    fun findMessage(msgId: String) {
        val list = ArrayList<String>()
        list.add(msgId)
    }
    /**
     * Removes the message from local storage only. On success it posts "refresh" so observers
     * reload; errors are dropped.
     */
    fun deleteMessageFromLocalStorage(v2TIMMessage: V2TIMMessage) {
        V2TIMManager.getMessageManager().deleteMessageFromLocalStorage(v2TIMMessage,object :V2TIMCallback{
            override fun onSuccess() {
                LiveEventBus.get<Any>("refresh").post("")
            }

            override fun onError(p0: Int, p1: String?) {

            }

        })
    }
    @Permissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.RECORD_AUDIO")
    override fun initData() {
        TRTCVoiceRoom.sharedInstance(this)
        //初始化IM
        initSdk()
        // The order of addFragment fixes the pager indexes used by onNavigationItemSelected and
        // the show_bottom observer: 0 index, 1 dynamic, 2 message, 3 me.
        mPagerAdapter = BaseFragmentAdapter<MyFragment<*>>(this)
        mPagerAdapter.addFragment(IndexFragment.newInstance())//首页
        mPagerAdapter.addFragment(DynamicFragment.newInstance())//动态
        mPagerAdapter.addFragment(MessageFragment.newInstance())//消息
        mPagerAdapter.addFragment(MeFragment.newInstance())//我的
        mPagerAdapter.isLazyMode = true
        findViewById<NoScrollViewPager>(R.id.vp_home_pager).setAdapter(mPagerAdapter)
        getNotice()
        getFollowList()
        // The room toast is stored in AppConfig as well as shown, so onResume can show the same
        // toast again while AppConfig.xToast is set.
        LiveEventUtils.showIndexToast(this, Observer { roomToastEntity ->
            showXToast(roomToastEntity.roomName, roomToastEntity.roomUniqueId.toString(), roomToastEntity.roomImage, roomToastEntity.type)
            AppConfig.xToastRoomName=roomToastEntity.roomName
            AppConfig.xToastRoomUniqueId=roomToastEntity.roomUniqueId.toString()
            AppConfig.xToastRoomImage=roomToastEntity.roomImage
            AppConfig.xToastRoomType=roomToastEntity.type
        })

        // Lets other screens ask for a fresh conversation list; the posted string value is not
        // used.
        LiveEventBus.get("loadConversion", String::class.java).observe(this
        ) {
            // A reload starts from the first page; its answer resets mList and unRead.
            nextQ = 0
            loadConversation()
        }
        //高德定位
        initAMap()
    }

    private lateinit var mLocationClient//声明AMapLocationClient类对象
            : AMapLocationClient
    private lateinit var mLocationOption//声明AMapLocationClientOption对象
            : AMapLocationClientOption

    /**
     * Requests a single fix in battery-saving mode with an address lookup, so the result carries a
     * city name for onLocationChanged.
     */
    private fun initAMap() {
        mLocationClient= AMapLocationClient(getApplicationContext())
        mLocationClient.setLocationListener(this)
        mLocationOption= AMapLocationClientOption()
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)
        mLocationOption.isOnceLocation = true
        mLocationOption.isOnceLocationLatest = true
        mLocationOption.isNeedAddress=true
        mLocationClient.setLocationOption(mLocationOption)
        mLocationClient.startLocation()
    }

    /**
     * Error code 0 is the only case that stores the city, both in memory and in preferences. Null
     * results and errors leave the previous city unchanged.
     */
    override fun onLocationChanged(aMapLocation: AMapLocation?) {
        if (aMapLocation != null) {
            if (aMapLocation.errorCode == 0) {
                city = aMapLocation.city
                SpConfigUtils.setAddress(city)
            } else {
                Log.e("onLocationChanged", "onLocationChanged: ")
            }
        }
    }

    /**
     * 绑定IM用户资料
     */
    fun setUserInfo(){
        // Pushes the nickname and avatar cached in preferences to the IM profile. It runs after
        // each successful login, so the profile follows local changes.
        val userFullInfo = V2TIMUserFullInfo()
        userFullInfo.allowType=1
        userFullInfo.nickname= SpConfigUtils.getNickName()
        userFullInfo.selfSignature="有个性，不签名"
        userFullInfo.faceUrl=SpConfigUtils.getAvatar()
        V2TIMManager.getInstance().setSelfInfo(userFullInfo,object:V2TIMCallback {
            override fun onSuccess() {
                Log.e("IM设置：","成功")

            }

            override fun onError(p0: Int, p1: String?) {
                Log.e("IM设置：","失败"+p0+ p1)
            }
        })

    }
    /**
     * Only logs incoming friend applications; onDestroy clears this listener again.
     */
    fun getNotice(){
        val friendshipManager=V2TIMManager.getFriendshipManager()
        friendshipManager.setFriendListener(object :V2TIMFriendshipListener() {
            override fun onFriendApplicationListAdded(applicationList: MutableList<V2TIMFriendApplication>?) {
                Log.e("收到好友申请：",Gson().toJson(applicationList))
            }
        })
    }
    /**
     * Runs on every return to this screen. A stored app id above 0 counts as signed in: the
     * profile is refreshed and the update check runs. Otherwise the session is torn down and the
     * login screen is started.
     */
    override fun onResume() {
        if(AppConfig.xToast){
            showXToast(AppConfig.xToastRoomName,AppConfig.xToastRoomUniqueId,AppConfig.xToastRoomImage,AppConfig.xToastRoomType)
        }
        getUserInfo()//刷新用户信息
        if(SpConfigUtils.getTPRCAppId()>0){
            getUpdataAPP()
        }else{
            //SP标记是否登录
            SpConfigUtils.clearLoginInfo()
            // Same teardown as onKickedOffline: the IM and call logouts and the call service stop
            // come before unInitSDK, so they run while the SDK is still initialized.
            V2TIMManager.getInstance().logout(null)
            TRTCCallingImpl.sharedInstance(this).logout(null)
            VoiceCallService.stop(this)
            V2TIMManager.getInstance().unInitSDK()
            val loginIntent= Intent(this,
                LoginSelectActivity::class.java)
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(loginIntent)
            ActivityStackManager.getInstance().finishAllActivities(LoginSelectActivity::class.java)
        }

        super.onResume()
    }

    override fun isSwipeEnable(): Boolean {
        return false
    }
    /**
     * Logs in with the id and signature from preferences. On success it updates the profile,
     * installs the listener, loads conversations and starts the call service, in that order. A
     * failure is only logged.
     */
    fun loginTim(){
        V2TIMManager.getInstance().login(SpConfigUtils.getUserId(), SpConfigUtils.getUserSig(), object:
            V2TIMCallback {
            override fun onSuccess() {
                Log.e("IM登录：","登录成功")
                setUserInfo()
                recvMsg()
                loadConversation()
                VoiceCallService.start(this@HomeActivity)
            }
            override fun onError(p0: Int, p1: String?) {
                Log.e("IM登录：","登录失败:"+p1+"---"+p0)
            }
        })
    }
    //消息接收
    fun recvMsg(){
        //消息监听
        val advancedMsgListener = object : V2TIMAdvancedMsgListener() {

            override fun onRecvMessageRevoked(msgID: String?) {
            }
            override fun onRecvNewMessage(msg: V2TIMMessage?) {
                // Any new message triggers a full reload of the conversation list, so the badge
                // always reflects the sum over all pages.
                nextQ = 0
                loadConversation()
                Log.e("收到消息===",Gson().toJson(msg?.textElem))
                // Type 2 messages carry JSON in customElem.data, which is parsed into
                // CustomMsgBean; its msgType and lastPoint choose the reaction.
                if(msg?.elemType==2) {
                    val gson = Gson()
                    val beans = gson.fromJson(String(msg.customElem.data), CustomMsgBean::class.java)
                    //房间内猜拳房主接收消息
                    if (beans.msgType == 6) {
                        // Stored as a SifterBean with type "1", the sender and the message id;
                        // nothing is sent back for this case.
                        SQLiteHelperManager.getInstance()?.insertSifterData(SifterBean().apply {
                            type = "1"
                            sender = msg.sender
                            msgId = msg.msgID
                        })
                    }
                    // nextInt(6)+1 gives a roll from 1 to 6, which is added to the running
                    // pointResult. Example: an incoming pointResult of 3 and a roll of 4 send
                    // point 4, pointResult 7, lastPoint 2 and the same rule list back to the
                    // sender.
                    if (beans.msgType == 5&&beans.lastPoint==1) {
                            //发送骰子过程中
                            val num = Random().nextInt(6) + 1
                            val dice = CustomMsgBean()
                            dice.msgType = 5//骰子消息
                            dice.point = num
                            dice.lastPoint = 2
                            dice.setmList(beans.getmList())
                            dice.pointResult = num + beans.pointResult
                            //发送骰子结果
                            sendCustomMsg(Gson().toJson(dice), msg.sender)

                    }
                    // A dice message with lastPoint 2 is answered with a text after 2000 ms. Each
                    // rule whose comma-separated key lists the total produces its own message.
                    if (beans.msgType == 5&&beans.lastPoint==2) {
                        // Matching compares whole comma-separated items. With pointResult 7, a key
                        // "3,7,11" matches and its description is sent, while a key "17" does not
                        // match.
                        handler.postDelayed(Runnable {
                            //发送规律结果
                            if (beans.getmList() != null && beans.getmList().size > 0) {
                                for (i in 0 until beans.getmList().size) {
                                    if (beans.getmList()?.get(i)?.key?.split(",")?.contains(beans.getPointResult().toString())!!) {
                                        //返回点数总和
                                        sendImMsg(
                                            "点数之和是" + beans.getPointResult() + "哦，" + beans.getmList()
                                                ?.get(i)?.getDesciption(),
                                            msg.sender
                                        )
                                    }
                                }
                            }
                        }, 2000)

                    }
                }
                //语音文件下载
                if(msg?.elemType==4) {
                    // After a successful download, a Song row is inserted with the local path, the
                    // duration and the uuid. On error only a toast is shown and no row is
                    // inserted.
                    val path=soundPth+msg.soundElem.uuid
                    msg.soundElem.downloadSound(path, object : V2TIMDownloadCallback {
                        override fun onProgress(p0: V2TIMElem.V2ProgressInfo?) {

                        }

                        override fun onSuccess() {
                            var song = Song()
                            song.soundPath = path
                            song.soundDuration = msg.soundElem.duration
                            song.uuid = msg.soundElem.uuid
                            SQLiteHelperManager.getInstance().insertData(song)
                        }

                        override fun onError(p0: Int, p1: String?) {
                            toast("语音下载出错")
                        }
                    })
                }
            }
            override fun onRecvC2CReadReceipt(receiptList: List<V2TIMMessageReceipt>) {
                super.onRecvC2CReadReceipt(receiptList)
            }
        }
        // Removing the previous listener first keeps a single registration even if login succeeds
        // more than once. Otherwise one message would cause duplicate reloads and duplicate dice
        // replies.
        msgListener?.let { V2TIMManager.getMessageManager().removeAdvancedMsgListener(it) }
        msgListener = advancedMsgListener
        V2TIMManager.getMessageManager().addAdvancedMsgListener(advancedMsgListener)

    }
    /**
     * Sends a text message to the user chatImId. groupID is null, so it goes one-to-one, and
     * onlineUserOnly false keeps it for offline receivers. The push ext carries the text as JSON,
     * and success posts "refresh".
     */
    fun sendImMsg(str:String,chatImId:String){
        //发送消息
        val info = MessageInfoUtil.buildTextMessage(str)
        Log.e("IM发送：", Gson().toJson(info))
        val v2Message=info.timMessage
        //?推送
        var    offlineInfo:V2TIMOfflinePushInfo= V2TIMOfflinePushInfo()
        offlineInfo.ext=Gson().toJson(str).toByteArray()
        offlineInfo.androidOPPOChannelID="tuikit"
        V2TIMManager.getMessageManager().sendMessage(v2Message, chatImId, null, 0, false, offlineInfo, object : V2TIMSendCallback<V2TIMMessage?> {
            override fun onProgress(p0: Int) {
                Log.e("IM发送：","" + p0)
            }

            override fun onError(p0: Int, p1: String?) {
                Log.e("IM发送：","失败："+p0+"--"+p1)

            }

            override fun onSuccess(p0: V2TIMMessage?) {
                LiveEventBus.get<Any>("refresh").post("")

            }
        })
    }

    /**
     * Follows the same send path as sendImMsg for a custom element. Here the push ext is the JSON
     * of the whole built message info rather than of the string.
     */
    fun sendCustomMsg(str:String,chatImId:String){
        Log.e("发送自定义消息",str)
        //发送自定义消息
        val info = MessageInfoUtil.buildCustomMessage(str)
        val v2Message=info.timMessage
        //?推送
        var    offlineInfo:V2TIMOfflinePushInfo= V2TIMOfflinePushInfo()
        offlineInfo.ext=Gson().toJson(info).toByteArray()
        offlineInfo.androidOPPOChannelID="tuikit"
        V2TIMManager.getMessageManager().sendMessage(v2Message, chatImId, null, 0, false, offlineInfo, object : V2TIMSendCallback<V2TIMMessage?> {
            override fun onProgress(p0: Int) {
                Log.e("IM发送：","" + p0)
            }

            override fun onError(p0: Int, p1: String?) {
                Log.e("IM发送：","失败："+p0+"--"+p1)

            }

            override fun onSuccess(p0: V2TIMMessage?) {
                LiveEventBus.get<Any>("refresh").post("")
            }
        })
    }
    /**
     * Maps each tab to its pager index from initData. An unknown id returns false, so the bar does
     * not mark that item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.home_dynamic -> {
                findViewById<NoScrollViewPager>(R.id.vp_home_pager).setCurrentItem(1)
                return true
            }
            R.id.home_index -> {
                findViewById<NoScrollViewPager>(R.id.vp_home_pager).setCurrentItem(0)
                return true
            }
            R.id.home_me -> {
                findViewById<NoScrollViewPager>(R.id.vp_home_pager).setCurrentItem(3)
                return true
            }
            R.id.home_message -> {
                findViewById<NoScrollViewPager>(R.id.vp_home_pager).setCurrentItem(2)
                return true
            }
        }
        return false
    }

    /**
     * The bar hides while the soft keyboard is open and reappears in onSoftKeyboardClosed.
     */
    override fun onSoftKeyboardOpened(keyboardHeight: Int) {
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).visibility=View.GONE
    }

    override fun onSoftKeyboardClosed() {
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).visibility=View.VISIBLE
    }

    /**
     * The visible fragment gets the key first; the activity's default handling runs only if the
     * fragment returns false.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return (mPagerAdapter.showFragment as MyFragment<*>).onKeyDown(keyCode, event)
                || super.onKeyDown(keyCode, event)
    }

    /**
     * The first press only shows the hint. When DoubleClickHelper reports a double press, the task
     * moves to the background, and every activity is finished 300 ms later.
     */
    override fun onBackPressed() {
        if (DoubleClickHelper.isOnDoubleClick()) {
            // 退出整个应用
            moveTaskToBack(false)
            // 销毁所有的 Activity
            postDelayed(Runnable {
                // 销毁所有的 Activity
                ActivityStackManager.getInstance().finishAllActivities()
            }, 300)
        } else {
            toast(R.string.home_exit_hint)
        }
    }
    /**
     * Detaches the adapter and the navigation listener, and removes the listeners registered on
     * the SDK managers so they stop calling into this activity.
     */
    override fun onDestroy() {
        findViewById<NoScrollViewPager>(R.id.vp_home_pager).setAdapter(null)
        findViewById<BottomNavigationView>(R.id.bv_home_navigation).setOnNavigationItemSelectedListener(null)
        // mLocationClient is assigned only in initAMap, at the end of initData. The check avoids
        // UninitializedPropertyAccessException when the activity is destroyed before that point.
        if (::mLocationClient.isInitialized) {
            mLocationClient.unRegisterLocationListener(this)
            mLocationClient.stopLocation()
            mLocationClient.onDestroy()
        }
        msgListener?.let { V2TIMManager.getMessageManager().removeAdvancedMsgListener(it) }
        msgListener = null
        V2TIMManager.getFriendshipManager().setFriendListener(null)

        super.onDestroy()
    }
    /**
     * Copies profile fields from the server into preferences on each onResume. The header and
     * bubble props are written only when present, and a null result changes nothing.
     */
    private fun getUserInfo() {
        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi().setUserId(SpConfigUtils.getUserId()))
            .request(object : HttpCallback<HttpData<UserInfoEntity>?>(this) {
                override fun onSucceed(result: HttpData<UserInfoEntity>?) {
                    if (result != null) {
                        if(result.data.header_prop!=null) {
                            SpConfigUtils.setHeadwear(result.data.header_prop.prop_image)
                        }
                        if(result.data.bubble_prop!=null) {
                            SpConfigUtils.setBubble(result.data.bubble_prop.id)
                        }
                        SpConfigUtils.setGender(result.data.gender)
                        SpConfigUtils.setLevelWealth(result.data.wealth_level)
                        SpConfigUtils.setLevelCharm(result.data.charm_level)
                        SpConfigUtils.setIsrealname(result.data.verifystatus)
                        SpConfigUtils.setIsVIP(result.data.vip_level)
                        SpConfigUtils.setGuildId(result.data.guild_id)
                    }
                }
            })
    }
    //会话列表
    fun loadConversation(){
        //分页拉取会话，每页80个
        val first = nextQ == 0L
        // A request with nextQ 0 opens a new generation, and later pages reuse the current one.
        // Example: two reloads started together take generations 1 and 2; when the older answer
        // arrives, gen 1 differs from convGen 2, so it is dropped.
        if (first) convGen++
        val gen = convGen
        // Asks for pages of 80 starting at nextQ. Each unfinished answer requests the next page
        // with the returned nextSeq, so mList is complete only once isFinished is true.
        V2TIMManager.getConversationManager().getConversationList(nextQ,80,object:V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(p0: V2TIMConversationResult?) {
                // The first page's answer starts the list anew, so reloads asked together do not
                // add up.
                if (gen != convGen) return
                if (first) mList.clear()
                // This cursor feeds the recursive call below. Another caller resetting it to 0
                // begins a new reload instead.
                nextQ= p0?.nextSeq!!;
                Log.e("会话数量==",nextQ.toString());
                mList.addAll(p0.conversationList)
                if(!p0.isFinished) {
                    loadConversation()
                }else{
                    // The total is taken only after the last page. For example, unread counts 2, 0
                    // and 5 give a badge of 7, and a total of 0 hides the badge.
                    unRead = 0
                    for(i in 0 until mList.size){
                        unRead+=mList[i].unreadCount
                    }
                    Log.e("未读消息==",unRead.toString());
                    if(unRead>0) {//未读消息
                        qb.bindTarget(b).setGravityOffset( 14F, -3F,true).setBadgeNumber(unRead)
                    }else{//已读消息
                        qb.bindTarget(b).hide(true)
                    }
                }
                Log.e("会话数量=",mList.size.toString()+"==="+Gson().toJson(mList));
            }

            override fun onError(p0: Int, p1: String?) {
                Log.e("IM:",p0.toString()+"---"+p1);

            }
        })
    }

    /**
     * Fetches a list of users and opens FollowUserDialog only when the list is non-empty. Its
     * follow action sends every listed id in one request; failures are ignored.
     */
    private fun getFollowList() {
        EasyHttp.post(this)
            .api(MeResquest.FollowUserApi())
            .request(object : HttpCallback<HttpData<List<FollowUserEntity>>?>(this) {
                override fun onSucceed(result: HttpData<List<FollowUserEntity>>?) {
                    if (result != null && result.data != null) {
                        if (result.data.isNotEmpty()) {
                            //弹出提示
                            followUserDialog = FollowUserDialog(this@HomeActivity, R.style.home_vip_dialog,result.data)
                            followUserDialog!!.show()
                            followUserDialog!!.setOnFollowUserListener(object :FollowUserDialog.OnFollowUserListener{
                                override fun follow() {
                                    for(entity in result.data){
                                        userId+=entity.id.toString()+","
                                    }
                                    // Cuts off the trailing comma: ids 5 and 9 build "5,9,", and
                                    // the substring up to the last comma leaves "5,9".
                                    userId=userId?.substring(0,userId!!.lastIndexOf(","))
                                    setFollowData(userId)
                                    followUserDialog!!.dismiss()
                                }
                            })
                        }
                    }
                }

                override fun onFail(e: Exception) {
                }
            })
    }

    //IM初始化
    fun initSdk(){
        // Initializes the SDK with the stored app id; the listener then drives the session. A
        // successful connection triggers loginTim. A kick from another login clears the local
        // sign-in and opens the login screen, and other events are only logged.
        val config = V2TIMSDKConfig()
        config.logLevel = 4
        V2TIMManager.getInstance().initSDK(this,SpConfigUtils.getTPRCAppId(),config,object :V2TIMSDKListener(){
            override fun onConnecting() {
                super.onConnecting()
                Log.e("IM初始化：","正在初始化")
            }
            override fun onConnectSuccess() {
                super.onConnectSuccess()
                Log.e("IM初始化：","连接成功")
                loginTim()
            }
            override fun onConnectFailed(code: Int, error: String) {
                super.onConnectFailed(code, error)
                Log.e("IM初始化：","连接失败")
            }
            override fun onKickedOffline() {
                super.onKickedOffline()
                Log.e("IM初始化：","onKickedOffline")
                toast("账号在别处登录")
                SpConfigUtils.clearLoginInfo()
                V2TIMManager.getInstance().logout(null)
                TRTCCallingImpl.sharedInstance(this@HomeActivity).logout(null)
                VoiceCallService.stop(this@HomeActivity)
                V2TIMManager.getInstance().unInitSDK()
                val loginIntent= Intent(this@HomeActivity,
                    LoginSelectActivity::class.java)
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(loginIntent)
                ActivityStackManager.getInstance().finishAllActivities(LoginSelectActivity::class.java)
            }
            override fun onUserSigExpired() {
                super.onUserSigExpired()
                Log.e("IM初始化：","onUserSigExpired")
            }
            override fun onSelfInfoUpdated(info: V2TIMUserFullInfo) {
                super.onSelfInfoUpdated(info)
                Log.e("IM初始化：","onSelfInfoUpdated")
            }
        })
    }

    /**
     * Posts the id list to SayHiApi; the answer is not used.
     */
    fun setFollowData(user_id:String?) {
        EasyHttp.post(this)
            .api(MeResquest.SayHiApi().setId(user_id))
            .request(object : HttpCallback<HttpData<*>?>(this) {
                override fun onSucceed(data: HttpData<*>?) {

                }
            })
    }
    /**
     * Compares the server version, parsed as an integer, with the installed version code. A server
     * "12" against an installed 11 shows a forced update dialog with the notes and the download
     * URL; equal or lower versions show nothing.
     */
    private fun getUpdataAPP() {
        EasyHttp.post(this)
            .api(IndexRequest.UpdataAppApi().setType("android"))
            .request(object : HttpCallback<HttpData<UpdataAPPEntity>>(this) {
                override fun onSucceed(data: HttpData<UpdataAPPEntity>) {
                    if(data.data!=null&&data.data!!.version.toInt()>AppUtils.getAppVersionCode()) {
                        UpdateDialog.Builder(this@HomeActivity)
                            .setVersionName(data.data!!.version)
                            .setForceUpdate(true)
                            .setUpdateLog(data.data!!.content)
                            .setDownloadUrl(data.data!!.url)
                            .show()
                    }
                }
            })

    }
}
