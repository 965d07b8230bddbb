package com.elvevan.yyml.feature.home.room

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.ToastUtils
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.room.adapter.MesListAdapter
import com.elvevan.yyml.feature.home.room.adapter.RoomWheatAdapter
import com.elvevan.yyml.feature.home.room.dialog.InputTextMsgDialog
import com.elvevan.yyml.feature.home.room.dialog.LockInputDialog
import com.elvevan.yyml.feature.home.room.dialog.RoomMoreDialog
import com.elvevan.yyml.feature.home.room.entity.RoomMesEntity
import com.elvevan.yyml.feature.home.room.entity.RoomSettingEntity
import com.elvevan.yyml.feature.home.room.entity.RoomWheatEntity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.RoomRequest
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

open class RoomActivity : MyActivity(), TRTCVoiceRoomDelegate, BaseAdapter.OnItemClickListener,
    OnRefreshLoadMoreListener, BaseAdapter.OnChildClickListener {

    private val MAX_SEAT_SIZE: Int
    private var mRoomLock: Boolean

    private val TYPE_ROOM_MSG: Int

    var mRoomNotice: String
    var mRoomUserType: Int
    var mRoomUserTypeAnchor: Int
    var mRoomId: Int
    var mCurrentRole: Int

    private var mScreen: Boolean
    private var TYPE_APP_MSG: Int

    lateinit var mMesListAdapter: MesListAdapter
    lateinit var mRoomWheatAdapter: RoomWheatAdapter
    private var mRoomWheatList: MutableList<RoomWheatEntity>

    private fun showRoomMoreDialog() {
        // 弹窗数据
        val list: ArrayList<RoomSettingEntity> = ArrayList()
        var titles: String
        // The heartbeat setting is read from seat 0's isCardiac, so the list must not be empty
        // here.
        if (mRoomWheatList[0].isCardiac) {
            //状态：true开启/ false未开启
            titles = getString(R.string.room_setting_heartbeat)
            list.add(RoomSettingEntity(R.mipmap.room_setting_heartbeat_ic, titles, mRoomWheatList[0].isCardiac))
        }
        else {
            titles = getString(R.string.room_setting_heartbeat_open)
            list.add(RoomSettingEntity(R.mipmap.room_setting_heartbeat_ic, titles, mRoomWheatList[0].isCardiac))
        }

        // The boss seat is always at index MAX_SEAT_SIZE - 2, and its isBoss flag is the boss
        // setting. The list must hold at least MAX_SEAT_SIZE - 1 seats or this indexing throws.
        if (mRoomWheatList[MAX_SEAT_SIZE - 2].isBoss) {
            //状态：true开启/ false未开启
            titles = getString(R.string.room_setting_boss)
            list.add(RoomSettingEntity(R.mipmap.room_setting_boss_ic, titles, mRoomWheatList[MAX_SEAT_SIZE - 2].isBoss))
        }
        else {
            titles = getString(R.string.room_setting_boss_open)
            list.add(RoomSettingEntity(R.mipmap.room_setting_boss_ic, titles, mRoomWheatList[MAX_SEAT_SIZE - 2].isBoss))
        }

        if (mScreen) {
            //状态：true开启/ false未开启
            titles = getString(R.string.room_setting_screen)
            list.add(RoomSettingEntity(R.mipmap.room_setting_screen_ic, titles, mScreen))
        } else {
            titles = getString(R.string.room_setting_screen_open)
            list.add(RoomSettingEntity(R.mipmap.room_setting_screen_ic, titles, mScreen))
        }

        titles = getString(R.string.room_setting_blacklist)
        list!!.add(RoomSettingEntity(R.mipmap.room_setting_blacklist_ic, titles))

        titles = getString(R.string.room_setting_admin)
        list!!.add(RoomSettingEntity(R.mipmap.room_setting_admin_ic, titles))

        if (mRoomLock) {
            titles = getString(R.string.room_setting_lock_on)
            list!!.add(RoomSettingEntity(R.mipmap.room_setting_lock_ic, titles))
        } else {
            titles = getString(R.string.room_setting_lock)
            list!!.add(RoomSettingEntity(R.mipmap.room_setting_lock_ic, titles))
        }
        RoomMoreDialog.Builder(this)
            .setList(list)
            .setListener(object : RoomMoreDialog.OnListener<RoomSettingEntity> {
                override fun onCancel(dialog: BaseDialog) {
                    toast("取消了")
                }

                override fun onSelected(dialog: BaseDialog?, position: Int, t: RoomSettingEntity?) {
                    if (t != null) {
                        // These positions follow the order the entries were added above:
                        // heartbeat, boss, screen, blacklist, admin, lock. Reordering the adds
                        // without changing these cases runs the wrong action.
                        when (position) {
                            // Each toggle sends the opposite of the entry's current isCheck.
                            0 -> setManageRoomHeartRate(!t.isCheck!!)
                            1 -> setManageRoomBoss(!t.isCheck!!)
                            2 -> setManageRoomScreen(!t.isCheck!!)
                            3 -> RoomBlackListActivity.start("room", mRoomId.toString())
                            4 -> {
                                // Admin management is open only when the user type equals the
                                // anchor type.
                                if (mRoomUserType == mRoomUserTypeAnchor)
                                    showAdminDialog(0)                 //管理员管理
                                else toast("没有操作权限")
                            }
                            5 -> {
                                // While locked, the password "0" asks the server to unlock.
                                // Otherwise a password is asked for first.
                                if (getMRoomLock())
                                    setManageRoomLock("0")//关闭上锁
                                else showRoomLockDialog() //打开上锁弹窗
                            }
                        }
                    }
                }
            })
            .show()
    }

    /*
    *  心动
    * */
    private fun setManageRoomHeartRate(enable: Boolean) {
                EasyHttp.post(this)
                    .api(RoomRequest.ManageRoomApi()
                        .setRoomId(mRoomId.toString())
                        .setRoomHeartRate(getMsgStateStr(enable)))
                    .request(object : HttpCallback<HttpData<*>>(this) {
                        override fun onSucceed(result: HttpData<*>?) {
                            // The view changes only after the server reports success. On failure
                            // the local heartbeat state stays as it was.
                            updataRoomHeartRate(getMsgStateStr(enable))
                        }
                    })
    }

    fun updataRoomHeartRate(msg: String) {   //更新心动
        // Only "1" turns the heartbeat display on, and the count restarts at "0". Any other value
        // hides it.
        if (msg == "1") {
            findViewById<AppCompatTextView>(R.id.tv_room_anchor_like).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_room_anchor_like).text = "0"
            setRoomOperationWheat()  //麦上布局更新
        } else
            findViewById<AppCompatTextView>(R.id.tv_room_anchor_like).visibility = View.INVISIBLE

        // This covers indices 0 through MAX_SEAT_SIZE - 2, so every seat except the last has its
        // isCardiac set. The adapter data must have that many items, because get throws on a short
        // list and ?. only guards a null list.
        for (i in 0 until MAX_SEAT_SIZE -1) {
            val data = mRoomWheatAdapter?.getData()
            data?.get(i)?.let {
                it.isCardiac = msg == "1"
                mRoomWheatList[i] = it
                mRoomWheatAdapter?.setItem(i, it)
            }
        }
    }

    /*
    *  老板位
    * */
    private fun setManageRoomBoss(enable: Boolean) {
        EasyHttp.post(this)
            .api(RoomRequest.ManageRoomApi()
                .setRoomId(mRoomId.toString())
                .setRoomBossWheat(getMsgStateStr(enable)))
            .request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(result: HttpData<*>?) {
                    updataRoomBoss(getMsgStateStr(enable))
                }
            })
    }

    fun updataRoomBoss(msg: String) {  //更新老板位
            val index = MAX_SEAT_SIZE - 2
            mRoomWheatAdapter?.getData()?.get(index)?.let {
                if (msg == "1") {
                    it.isBoss = msg == "1"
                    it.userName = "老板位"
                } else {
                    it.isBoss = msg == "1"
                    // A seat that is no longer the boss seat gets its number back from index + 1.
                    // For example, if MAX_SEAT_SIZE were 10, index 8 would be named "9号麦".
                    it.userName = "" + (index + 1) + "号麦"
                }
                mRoomWheatList[index] = it
                mRoomWheatAdapter?.setItem(index, it)
            }
    }

    /*
    *  公屏
    * */
    private fun setManageRoomScreen(enable: Boolean) {
        EasyHttp.post(this)
            .api(RoomRequest.ManageRoomApi()
                .setRoomId(mRoomId.toString())
                .setRoomScreen(getMsgStateStr(enable)))
            .request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(result: HttpData<*>?) {
                    updataRoomScreen(getMsgStateStr(enable))
                }
            })
    }

    fun updataRoomScreen(msg: String) {  //更新公屏
        // The old list is cleared and a fresh adapter is attached, so no earlier messages survive
        // a screen toggle.
        mMesListAdapter.clearData()
        mMesListAdapter = MesListAdapter(getContext())
        findViewById<WrapRecyclerView>(R.id.rv_attention_list).adapter = mMesListAdapter
        mScreen = msg == "1"
        if (!mScreen) {
            mMesListAdapter.addItem(
                RoomMesEntity("", "", "", "公屏消息已关闭",  "", TYPE_ROOM_MSG)
            )
        }else{
            mMesListAdapter.addItem(RoomMesEntity("", "", "", "哇哇官方倡导绿色房间互动，官方24小时巡查，严禁传播低俗、暴力、色情、违法内容，违者将被封号！",  "", TYPE_APP_MSG))
            // The room notice is shown only when it is non-empty.
            if (mRoomNotice.isNotEmpty()) {
                mMesListAdapter.addItem(RoomMesEntity("","","",mRoomNotice,  "", TYPE_ROOM_MSG))
            }
            mMesListAdapter.addItem(RoomMesEntity("", "", "", "公屏消息已打开", "", TYPE_ROOM_MSG))
            // The list scrolls to its end so the newest status line is visible.
            findViewById<WrapRecyclerView>(R.id.rv_attention_list).smoothScrollToPosition(mMesListAdapter.getItemCount())
        }
    }

    /*
    *  房间上锁
    * */
    private fun setManageRoomLock(pwd: String) {
        EasyHttp.post(this)
            .api(RoomRequest.ManageRoomApi()
                .setRoomId(mRoomId.toString())
                .setRoomPassWord(pwd))
            .request(object : HttpCallback<HttpData<*>>(this) {
                override fun onSucceed(r: HttpData<*>?) {
                    if (r != null) {
                        // The lock flag is flipped, not worked out from pwd. This relies on "0"
                        // being sent only while locked and a password only while unlocked. A null
                        // response leaves the flag unchanged.
                        setMRoomLock(!getMRoomLock())
                    }
                }
            })
    }

    private fun showRoomLockDialog() {  //输入密码框
        LockInputDialog.Builder(this)
            .setTitle("房间上锁")
            .setHint("请输入4位密码")
            .setConfirm(getString(R.string.common_confirm))
            .setCancel(getString(R.string.common_cancel))
            .setListener(object : LockInputDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?, content: String?) {
                    // A null entry sends nothing. This spot does not check the four-digit length
                    // shown in the hint.
                    content?.let { setManageRoomLock(it) }
                }
            })
            .show()
    }


    /**
     * 判断麦上布局 按钮权限
     */
    override fun checkButtonPermission(): Boolean {
        // Only role value 20 passes. Any other role shows a toast and returns false.
        return if (mCurrentRole == 20) {
            true
        } else {
            ToastUtils.showLong("主播才能操作哦");
            false
        }
    }

    /**
     * 管理员管理
     */
    private fun showAdminDialog(type: Int) {
        EasyHttp.post(this)
            .api(RoomRequest.RoomManagerApi()
                .setRoomId(mRoomId.toString())
                .setEvent("manager")
                .setListRows("20")
                .setPage("1"))
            .request(object : OnHttpListener<HttpData<*>> {
                override fun onSucceed(result: HttpData<*>?) {
                }

                override fun onFail(e: Exception?) {
                }
            })
    }

    private var mInputTextMsgDialog: InputTextMsgDialog? = null

    private fun initInputTextMsgDialog() {
        dismissInputDialog()
        // The dialog is built once and reused on later calls. Any open one is dismissed first.
        if (mInputTextMsgDialog == null) {
            mInputTextMsgDialog = InputTextMsgDialog(this, R.style.dialog_center)
            mInputTextMsgDialog!!.setmOnTextSendListener(InputTextMsgDialog.OnTextSendListener { })
        }
        showInputTextMsgDialog()
    }


    companion object {
        fun start(userType: Int, roomId: Int, roomName: String) {
            val bundle = Bundle()
            // The started activity gets its extras under these exact key strings, so any reader
            // must use the same ones.
            bundle.putInt("RoomUserType", userType)
            bundle.putInt("RoomId", roomId)
            bundle.putString("RoomName", roomName)
            ActivityUtils.startActivity(bundle, RoomActivity::class.java)
        }
    }

}
