package com.elvevan.yyml.feature.home.room

import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.entity.UserInfoEntity
import com.elvevan.yyml.feature.home.index.entity.PopularListEntity
import com.elvevan.yyml.feature.home.me.entity.WalletEntity
import com.elvevan.yyml.feature.home.room.adapter.GiftGiveRecordAdapter
import com.elvevan.yyml.feature.home.room.adapter.MesListAdapter
import com.elvevan.yyml.feature.home.room.adapter.RoomWheatAdapter
import com.elvevan.yyml.feature.home.room.dialog.InputTextMsgDialog
import com.elvevan.yyml.feature.home.room.dialog.UserInfoDialog
import com.elvevan.yyml.feature.home.room.entity.GiftGiveRecordEntity
import com.elvevan.yyml.feature.home.room.entity.RoomMesEntity
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoom
import com.elvevan.yyml.feature.home.room.model.TRTCVoiceRoomDelegate
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.DynamicRequest
import com.elvevan.yyml.http.request.GiftRequest
import com.elvevan.yyml.http.request.IndexRequest
import com.elvevan.yyml.http.request.MeResquest
import com.elvevan.yyml.http.request.RoomRequest
import com.elvevan.yyml.http.request.UserOperationRequest
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.bean.EmojiListBean
import com.elvevan.yyml.ui.dialog.ChatImDialog
import com.hjq.base.BaseAdapter
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

open class RoomActivity() : MyActivity(), TRTCVoiceRoomDelegate,
    BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener,BaseAdapter.OnChildClickListener {

    private var mSelfUserId: String? = null  // 自己的用户id
    private var mRoomId //房间房间id
            = 0
    private var mRoomUserId //房主的id
            : String? = null
    private var mRoomUserType // 0 = 游客 ，1 = 主持人， 2 = 在麦上的听友， 3 = 管理员
            = 0
    private var mRoomUserTypeAnchor // 0 = 游客 ，1 = 主持人， 2 = 在麦上的听友， 3 = 管理员
            = 0
    private var mRoomUserTypeAdmin // 0 = 游客 ，1 = 主持人， 2 = 在麦上的听友， 3 = 管理员
            = 0

    lateinit var mRoomWheatAdapter: RoomWheatAdapter   //麦位的adapter
    lateinit var mMesListAdapter: MesListAdapter  //评论的adapter
    lateinit var mTRTCVoiceRoom: TRTCVoiceRoom
    private var mInputTextMsgDialog: InputTextMsgDialog? = null //评论消息编辑框
    private var emojiListBean: EmojiListBean? = null //表情列表
    var chatImDialog: ChatImDialog? = null  //表情弹窗
    private lateinit var mGiftGiveRecordAdapter: GiftGiveRecordAdapter  //礼物赠送记录领取列表
    /**
     * Starts at 0; onRefresh sets it to 1 and onLoadMore increments it from there.
     */
    private var mGiftRecordPage = 0 //礼物赠送记录分页
    private var Model: String? = null


    /**
     * Dismisses the dialog if it is showing and then drops the reference. After that,
     * showInputTextMsgDialog does nothing until a new dialog is assigned.
     */
    private fun dismissInputDialog() {
        mInputTextMsgDialog?.let{
            if(it.isShowing) {
                it.dismiss()
            }
            it.cancel()
            mInputTextMsgDialog = null
        }
    }


    //展示评论输入框
    private fun showInputTextMsgDialog() {
        // A null dialog is skipped, not an error.
        mInputTextMsgDialog?.show()
    }

    /** 获取房间公告

     */
    private fun getRoomNoticeType() {
        EasyHttp.post(this)
            .api(RoomRequest.RoomNoticeApi())
            .request(object : HttpCallback<HttpData<String>>(this) {
                override fun onSucceed(data: HttpData<String>?) {
                    if(data != null) {
                        // The notice text is added to the message list as an app message of kind
                        // 23.
                        mMesListAdapter.addItem(RoomMesEntity(null, null, null, data.data,null,TYPE_APP_MSG,23,null))
                    }
                }
            })
    }





    /** 获取房间热度

     */
    private fun getUserRelation() {
        // Asks for three rows, one per avatar slot.
        EasyHttp.post(this)
            .api(IndexRequest.PopularityApi()
                .setType("wealth")
                .setTime("total")
                .setRoomId(mRoomId.toString())
                .setListRows(3.toString()))
            .request(object : HttpCallback<HttpData<PopularListEntity>>(this) {
                override fun onSucceed(data: HttpData<PopularListEntity>?) {
                    if (data != null) {
                        mPopularListData.clear()
                        for (i in 1..3) {
                            mPopularListData.addAll(data.data.data)

                        }
                        // Hide all three slots before filling them, so a shorter list does not
                        // leave avatars from an earlier load visible.
                        val rl_room_popular_one = findViewById<RelativeLayout>(R.id.rl_room_popular_one)
                        rl_room_popular_one.visibility = View.INVISIBLE
                        val rl_room_popular_two = findViewById<RelativeLayout>(R.id.rl_room_popular_two)
                        rl_room_popular_two.visibility = View.INVISIBLE
                        val rl_room_popular_three = findViewById<RelativeLayout>(R.id.rl_room_popular_three)
                        rl_room_popular_three.visibility = View.INVISIBLE


                        // Returns after hiding the slots, so an empty result shows none of them.
                        if (mPopularListData.size == 0) {
                            toast("暂无数据")
                            return
                        }


                        // Each slot is shown only when the list has an entry for it, which keeps
                        // the index reads below in range.
                        if (mPopularListData.size >= 1) {
                            val rl_room_popular_one = findViewById<RelativeLayout>(R.id.rl_room_popular_one)
                            rl_room_popular_one.visibility = View.VISIBLE
                            Glide.with(getContext())
                                .load(mPopularListData[0].avatar)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_room_popular_one_avatar))


                        }
                        if (mPopularListData.size >= 2) {
                            val rl_room_popular_one = findViewById<RelativeLayout>(R.id.rl_room_popular_two)
                            rl_room_popular_one.visibility = View.VISIBLE
                            Glide.with(getContext())
                                .load(mPopularListData[1].avatar)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_room_popular_two_avatar))
                        }

                        if (mPopularListData.size >= 3) {
                            val rl_room_popular_one = findViewById<RelativeLayout>(R.id.rl_room_popular_three)
                            rl_room_popular_one.visibility = View.VISIBLE
                            Glide.with(getContext())
                                .load(mPopularListData[2].avatar)
                                .circleCrop()
                                .into(findViewById<AppCompatImageView>(R.id.iv_room_popular_three_avatar))

                        }
                    }

                }
            })


    }

    /**
     * 获取礼物列表
     */
    fun getRoomGiftList(index: Int, type :Int,user_id : String) {
        // Fetches up to 50 gifts per page, not limited to VIP gifts. The type and user id only
        // reach the callback.
        EasyHttp.post(this)
            .api(GiftRequest.GiftListApi()
                .setListRows(50)
                .setPage(index)
                .setVipOnly("0"))
            .request(RoomGiftListCallback(this, type,user_id, this))
    }


    /** 获取聊天表情
 *
 */
    fun getImEmoji(){
        // Chat emoji are type 1, capped at 50 on the first page.
        EasyHttp.post(this)
            .api(MeResquest.EmojiListApi()
                .setType("1")
                .setListRows("50")
                .setPage("1")
            )
            .request(object :HttpCallback<HttpData<EmojiListBean>>(this){
                override fun onSucceed(data: HttpData<EmojiListBean> ) {
                    emojiListBean = data.data
                    // Throws if chatImDialog has not been created before this response arrives.
                    chatImDialog!!.setEmojiList(emojiListBean)
                }
            })
    }


    /**
     * 房间内赠送礼物
     */
    fun getRoomGiftGive(gift_id :String,
                        gift_num :String,
                        receive_userid :String,
                        gift_kind:String,
                        gift_img: String
    ){
        // The gift image is not part of the request. It is handed to the callback.
        EasyHttp.post(this)
            .api(GiftRequest.GiftGiveApi()
                .setGiftId(gift_id)
                .setGifeNum(gift_num)
                .setRoomId(mRoomId.toString())
                .setReceiveUserid(receive_userid)
                .setRoomKind(gift_kind))
            .request(RoomGiftGiveCallback(this,gift_img, this))
    }

    /**
     * 房间内赠送礼物记录
     */
    private fun getRoomGiftGiveRecord(){
        // The record list is scoped to this room by type "room" and the room id.
        EasyHttp.post(this)
            .api(GiftRequest.GiftGiveRecordApi()
                .setListRows(20)
                .setPage(mGiftRecordPage)
                .setType("room")
                .setRelationId(mRoomId.toString()))
            .request(object  : HttpCallback<HttpData<GiftGiveRecordEntity>>(this){
                override fun onSucceed(data: HttpData<GiftGiveRecordEntity>?) {
                    if(data!=null){
                        val list = mutableListOf<GiftGiveRecordEntity.DataBean>()
                        list.addAll(data.data.data)
                        // addData appends, so a refresh depends on onRefresh clearing the adapter
                        // first.
                        mGiftGiveRecordAdapter.addData(list)
                        // Model is only set by onRefresh and onLoadMore, so a load started any
                        // other way gets no finish call and no toast.
                        when (Model) {
                            "Refresh" -> {
                                val refreshLayout : SmartRefreshLayout = findViewById(R.id.rl_gift_give_record_refresh)
                                refreshLayout.finishRefresh()
                                toast(getString(R.string.common_refresh_complete))
                            }
                            "LoadMore" -> {
                                val refreshLayout : SmartRefreshLayout = findViewById(R.id.rl_gift_give_record_refresh)
                                refreshLayout.finishLoadMore()
                                toast(getString(R.string.common_load_complete))
                            }
                        }
                    }
                }
            })
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clear and reset to page 1 before requesting, or the first page would be appended after
        // the old rows.
        mGiftGiveRecordAdapter.clearData()
        mGiftRecordPage = 1
        Model = "Refresh"
        getRoomGiftGiveRecord()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Assumes full pages of 20, matching setListRows(20) in the record request. With 40 items
        // page 3 is fetched next; with 35 the last page was short and loading stops. An empty
        // adapter also passes this check.
        if (mGiftGiveRecordAdapter.itemCount % 20 == 0) {
            mGiftRecordPage++
            Model = "LoadMore"
            getRoomGiftGiveRecord()
        } else {
            val refreshLayout : SmartRefreshLayout = findViewById(R.id.rl_gift_give_record_refresh)
            refreshLayout.finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        }
    }

    fun getUserProperty() {
        EasyHttp.post(this)
            .api(MeResquest.UserPropertyApi())
            .request(object : HttpCallback<HttpData<WalletEntity>>(this) {
                override fun onSucceed(data: HttpData<WalletEntity>?) {
                    if(data!=null){
                        // Keeps the balance and points in preferences so other screens can read
                        // them without another request.
                        SpConfigUtils.setUserDiamond(data.data.money)
                        SpConfigUtils.setUserInte(data.data.score)

                    }

                }
            })
    }


    /**
     * 获取用户信息
     */
    fun getUserInfo(user_id: String, index: Int, dataEmptyWheat: List<WheatOperate>){
        EasyHttp.post(this)
            .api(DynamicRequest.GetUserInfoApi()
                .setUserId(user_id))
            .request(UserInfoCallback(this,index,dataEmptyWheat,this))
    }

    /**
     * 展示用户信息
     */
    fun showUserInfoDialog(entity: UserInfoEntity, index: Int, dataEmptyWheat: List<WheatOperate>){

        // The listener gets the seat index and entity so an action chosen in the dialog can be
        // applied to the right user.
        UserInfoDialog.Builder(this)
            .setUserInfoEntity(entity)
            .setList(dataEmptyWheat)
            .setListener(UserInfoDialogListener(this,index,entity))
            .show()
    }

    /**
     * 用户关注
     */
    fun setFollow(userId: String){
        // The user id is also handed to the callback, which receives no other way to know whom the
        // follow was for.
        EasyHttp.post(this)
            .api(UserOperationRequest.UserFollowApi()
                .setId(userId))
            .request(FollowCallback(this, userId, this))
    }

    /**
     * 获取所有表情
     */
    fun getEmoji(){
        // Loads up to 100 emoji of type 2 in one page, with no further paging.
        EasyHttp.post(this)
            .api(MeResquest.EmojiListApi()
                .setListRows("100")
                .setPage("1")
                .setType("2"))
            .request(EmojiCallback(this, this))
    }

    override fun onChildClick(recyclerView: RecyclerView, childView: View?, position: Int) {
        if (recyclerView == findViewById<WrapRecyclerView>(R.id.rl_room_wheat_list)) {
            if (childView?.id == R.id.iv_room_wheat_voice) {
                // The room owner mutes or unmutes the seat directly by toggling its current state.
                // Anyone else only sends a custom room message naming the seat. Both paths convert
                // the adapter position first.
                if (mRoomUserId == mSelfUserId) {
                    mTRTCVoiceRoom.muteSeat(RoomActivity@changeSeatIndexToModelIndex(position), !mRoomWheatAdapter.getItem(position).isMute, null)
                } else {
                    mTRTCVoiceRoom.sendRoomCustomMsg("RoomAdminMuteSeat", RoomActivity@changeSeatIndexToModelIndex(position).toString(), null)
                }

            }
        } else if (recyclerView == findViewById<WrapRecyclerView>(R.id.rv_attention_list) && childView != null) {

            when (childView.id) {
                R.id.iv_room_user_speak_avatar,R.id.tv_room_user_into_name, R.id.tv_room_user_speak_name -> {
                    val list : MutableList<WheatOperate> = mutableListOf()
                    // Role is compared against these two fields rather than literal codes, so the
                    // result depends on what they hold when the click happens.
                    if (mRoomUserType == mRoomUserTypeAnchor || mRoomUserType == mRoomUserTypeAdmin) {
                        // No management actions are offered on the user's own entry, and the
                        // dialog then gets an empty list.
                        if(mMesListAdapter.getItem(position).userId.toString() != mSelfUserId){
                            list.add(WheatOperate("wheat", "抱Ta上麦"))
                            list.add(WheatOperate("mute", "禁言"))
                            list.add(WheatOperate("blacklist", "拉入黑名单"))
                            list.add(WheatOperate("kickout", "踢出房间"))
                        }
                    }
                    //获取用户信息
                    getUserInfo(mMesListAdapter.getItem(position).userId.toString(), -1,list)
                }
            }
        }
    }

}
