/*
 * Shows a paged, filterable list of users to befriend for one list type, and lets the user greet
 * someone through a preset-message dialog or open a chat or profile. initView reads the type
 * argument, attaches the adapter and click handlers, and listens for a bus event that opens the
 * filter dialog. initData then loads greeting presets and the first list page, and wires
 * pull-to-refresh and load-more. Filter choices kept in fields go out with every list request.
 * PageNum decides whether a response replaces or appends rows, while greeting presets page
 * separately through page.
 */
package com.elvevan.yyml.feature.home.index

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.Observer
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity
import com.elvevan.yyml.feature.home.index.adapter.MakeFriendAdapter
import com.elvevan.yyml.feature.home.index.entity.MakeFriendBean
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.ChatImActivity
import com.elvevan.yyml.ui.activity.chatim.MessageInfoUtil
import com.elvevan.yyml.ui.bean.SayHiInfoBean
import com.elvevan.yyml.ui.dialog.SayHiDialog
import com.elvevan.yyml.ui.dialog.ScreenDialog
import com.google.gson.Gson
import com.hjq.http.EasyHttp
import com.hjq.http.listener.OnHttpListener
import com.hjq.widget.layout.WrapRecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMOfflinePushInfo
import com.tencent.imsdk.v2.V2TIMSendCallback

class MakeFriendListTypeFragment : MyFragment<MyActivity>() {
    companion object {
        /**
         * The type is stored under the key "Type", and initView reads it with !!, so a fragment
         * created without that argument throws in initView.
         */
        fun newInstance(Type: String): MakeFriendListTypeFragment {
            val fragment = MakeFriendListTypeFragment()
            val bundle = Bundle()
            bundle.putString("Type", Type)
            fragment.arguments = bundle
            return fragment
        }
    }
    private var TypeId = 0
    /**
     * The row tapped last, set by both click handlers; the say-hi dialog callback reads it later,
     * so a greeting goes to whichever user was tapped most recently.
     */
    var databean : MakeFriendBean.DataBean? = null
    private lateinit var mIndexMakeFriendAdapter: MakeFriendAdapter

    /**
     * Never assigned here, so the adapter starts from null and rows arrive only through setNewData
     * and addData in getFriendList.
     */
    private var mList: ArrayList<MakeFriendBean.DataBean>? = null

    var sayHiDialog : SayHiDialog? = null
    /**
     * First page of greeting presets from getSaiHiData, handed to each new SayHiDialog; it stays
     * null until that request succeeds.
     */
    var sayHiInfoBean : SayHiInfoBean? = null

    //发送打招呼的文字消息，离线推送附带消息内容
    fun sendImMsg(msg:String,receiverId:String){
        val info = MessageInfoUtil.buildTextMessage(msg)
        Log.e("IM发送：",Gson().toJson(info))
        val timMessage = info.timMessage
        val v2TIMOfflinePushInfo = V2TIMOfflinePushInfo()
        // Gson serializes a String as a quoted JSON string, so the text hi becomes the bytes of
        // "hi" with its quotes.
        v2TIMOfflinePushInfo.ext = Gson().toJson(msg).toByteArray(charset("UTF-8"))
        v2TIMOfflinePushInfo.androidOPPOChannelID = "tuikit"
        // A null group ID sends one-to-one to receiverId with priority 0 and onlineUserOnly false.
        // Only success is shown to the user; progress and errors are just logged.
        V2TIMManager.getMessageManager().sendMessage(timMessage, receiverId, null, 0, false, v2TIMOfflinePushInfo, object : V2TIMSendCallback<V2TIMMessage?> {
            override fun onProgress(progress: Int) {
                Log.e("IM发送：", progress.toString()+"")
            }

            override fun onError(code: Int, desc: String) {
                Log.e("IM发送：", "失败："+code+"--"+desc)

            }

            override fun onSuccess(message: V2TIMMessage?) {
                toast("打招呼成功")
            }
        })
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_make_friend_list_type
    }

    override fun initView() {
        // The !! throws if the argument is missing; mType is later sent as the select type and
        // compared with bus events.
        mType = arguments?.getString("Type")!!

        mIndexMakeFriendAdapter = MakeFriendAdapter(R.layout.item_make_friend,mList)
        mIndexMakeFriendAdapter.openLoadAnimation()
        requireView().findViewById<WrapRecyclerView>(R.id.rv_make_friend_list).apply {
            adapter = mIndexMakeFriendAdapter
        }


        mIndexMakeFriendAdapter.setOnItemChildClickListener{adapter, view, position ->
            databean = mIndexMakeFriendAdapter.data[position]
            when (view.id) {
                R.id.make_friend_say_hi -> {
                    // Users whose is_onphone is 1 can't be greeted, so the click is ignored.
                    if(databean!!.room_online_status.is_onphone == 1){
                        return@setOnItemChildClickListener
                    }

                    // With a stored guild id above 0, greeting goes through the preset dialog,
                    // which sends an IM text. Otherwise the chat screen opens directly with the
                    // user's id, nickname and the stored address.
                    if(SpConfigUtils.getGuildId() > 0){
                        // A new dialog is built on every click from the cached first page; its
                        // refresh callback calls getSaiHiData, which pushes later pages into this
                        // dialog through sayHiDialog.
                        sayHiDialog = SayHiDialog(getAttachActivity(),R.style.home_vip_dialog,sayHiInfoBean)
                        sayHiDialog!!.show()
                        sayHiDialog!!.setOnSelectSayHiListener(object : SayHiDialog.OnSelectSayHiListener{
                            override fun saiHI(content: String?) {
                                // content!! throws if the dialog reports null content; the
                                // receiver is databean at the moment of selection.
                                sendImMsg(content!!,databean!!.id.toString())
                                sayHiDialog!!.dismiss()

                            }

                            override fun refresh() {
                                getSaiHiData()
                            }
                        })
                    }else{

                        startActivity(Intent(getActivity(),ChatImActivity::class.java).putExtra("chat_user_id",databean!!.id.toString())
                            .putExtra("chat_user_name",databean!!.nickname)
                            .putExtra("chat_user_city",SpConfigUtils.getAddress()))
                    }

                }
                R.id.make_friend_user_icon -> {
                    PersonalCenterActivity.start("",databean!!.id.toString())
                }
            }
        }

        // A plain row tap opens chat without the city extra and without the is_onphone check.
        mIndexMakeFriendAdapter.setOnItemClickListener { adapter, view, position ->
            databean = mIndexMakeFriendAdapter.data[position]
            startActivity(Intent(getActivity(), ChatImActivity::class.java)
                .putExtra("chat_user_id",databean!!.id.toString())
                .putExtra("chat_user_name",databean!!.nickname))
        }

        // The observer follows this fragment's lifecycle. Every instance listens on the same key,
        // so only the one whose mType equals the posted string opens the filter dialog.
        LiveEventBus.get("make_friend_screen", String::class.java).observe(this,  Observer<String>{
            if (it == mType) {
                showSelectDialog()
            }
        })

    }

    override fun initData() {
        // Presets and the first list page are requested together at start. Refresh resets PageNum
        // to 1 so rows are replaced, and load-more increments it so rows are appended.
        getSaiHiData()
        getFriendList()
        requireView().findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).apply {
            this.setOnRefreshListener {
                PageNum = 1
                getFriendList()
            }
            this.setOnLoadMoreListener {
                PageNum += 1
                getFriendList()
            }
        }
    }

    fun getSaiHiData(){
        // Requests 10 presets per page at the current value of page.
        EasyHttp.post(this)
            .api(MeResquest.SayHiInfoApi().setPage(page.toString()).setListRows("10"))
            .request(object : OnHttpListener<HttpData<SayHiInfoBean>>{
                override fun onSucceed(result: HttpData<SayHiInfoBean>?) {
                    if (result != null) {
                        // Page 1 is stored for building the dialog later and also goes into an
                        // open dialog; later pages go into the open dialog, so page > 1 needs
                        // sayHiDialog to exist.
                        if(page == 1){
                            sayHiInfoBean = result.data
                            sayHiDialog?.setmList(result.data)
                        }else{
                            sayHiDialog!!.setmList(result.data)
                        }
                        // last_page bounds the page number and wraps it back to 1. With last_page
                        // 3, successive loads go 1 → 2 → 3 → 1.
                        if(page < result.data.last_page){
                            page += 1
                        }else{
                            page = 1
                        }
                    }
                }

                // Failures are ignored and page is unchanged, so the next call asks for the same
                // page.
                override fun onFail(e: Exception?) {

                }

            })
    }
    /**
     * 筛选弹窗
     */
    private var screenDialog: ScreenDialog? = null
    private var mType = ""

    //性别
    private var gender = ""

    /**
     * Empty strings until the filter dialog is used; they are sent as they are with each list
     * request, as is gender.
     */
    private var min_age = ""
    private var max_age = ""
    /**
     * Both start at -1 before any selection. They are passed into each new ScreenDialog so it
     * reopens with the previous choices.
     */
    private var lastPosition = -1
    private var lastSexPosition = -1

    fun showSelectDialog() {
            // activity!! throws if the fragment is detached. A fresh dialog is created each time.
            screenDialog = ScreenDialog(activity!!, R.style.home_vip_dialog)
            screenDialog!!.show()
            screenDialog!!.setLastPosition(lastPosition)
            screenDialog!!.setLastSexPosition(lastSexPosition)
            screenDialog!!.setOnScreenSelectListener(object : ScreenDialog.onScreenSelectListener{
                override fun select(
                    min: String?,
                    max: String?,
                    position: Int,
                    sexPosition: Int,
                    sex: String?
                ) {
                    lastPosition = position
                    lastSexPosition = sexPosition
                    min_age = min!!
                    max_age = max!!
                    // Any other value, null included, maps to "woman", so after the first
                    // selection gender is never empty again.
                    if (sex == "男") {
                        gender = "man"
                        Log.e("======", gender)
                    } else {
                        gender = "woman"
                        Log.e("======", gender)
                    }
                    // Applying a filter restarts at page 1, so the result replaces the list; the
                    // dialog is then dismissed and its reference dropped.
                    PageNum = 1
                    getFriendList()
                    if (screenDialog != null && screenDialog!!.isShowing) screenDialog!!.dismiss()
                    screenDialog = null
                }
            })
        }
    private var Model = ""
    /**
     * PageNum is the friend-list page, where 1 means replace and higher means append. page is a
     * separate counter for greeting presets.
     */
    private var PageNum = 1
    var page = 1
    private fun getFriendList() {
        // Requests 20 rows for the current page, sending the type and filter fields.
        EasyHttp.post(this)
            .api(MeResquest.MakeFriendApi().setListRows(20.toString())
                .setPage(
                PageNum.toString()).setSelectType(mType).setGender(gender).setMaxAge(max_age).setMinAge(min_age))
            .request(object : OnHttpListener<HttpData<MakeFriendBean>>{
                override fun onSucceed(result: HttpData<MakeFriendBean>?) {
                    if (result != null) {
                        // A missing or empty page 1 replaces the list through setNewData, possibly
                        // with null. On later pages it only ends load-more and keeps the existing
                        // rows.
                        if(result.data == null || result.data.data == null || result.data.data.size <= 0){
                            if (PageNum <= 1) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishRefresh()
                                mIndexMakeFriendAdapter.setNewData(result.data?.data)
                            } else {
                                requireView().findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishLoadMore()
                            }

                        }else{
                            if (PageNum <= 1) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishRefresh()
                                mIndexMakeFriendAdapter.setNewData(result.data.data)
                            } else {
                                requireView().findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishLoadMore()
                                mIndexMakeFriendAdapter.addData(result.data.data)

                            }

                        }

                    }else{
                        // A null result only stops whichever spinner is running.
                        if (PageNum <= 1) {
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishRefresh()
                        } else {
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishLoadMore()
                        }
                    }
                }

                override fun onFail(e: Exception) {
                    if (PageNum <= 1) {
                        requireView().findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishRefresh()
                    } else {
                        requireView().findViewById<SmartRefreshLayout>(R.id.rl_make_friend_refresh).finishLoadMore()
                        // Undoing the increment makes the next load-more retry the same page:
                        // PageNum 3 fails and falls back to 2, so the next load-more asks for 3
                        // again.
                        PageNum -= 1
                    }
                    // The exception message is shown only when one exists.
                    e.message?.let { toast(it) }
                }

            })
    }
}
