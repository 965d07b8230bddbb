/*
 * Shows one dynamic, identified by an int id passed in the launch Bundle, by sending three
 * independent POST requests for its detail, its likes and the first page of its comments. Like,
 * follow, comment and delete each send their own request. On success they re-run the detail or
 * comments load instead of editing the views in place, and most of them post an empty string on
 * the "update_dynamic" LiveEventBus channel. A one-shot AMap location fix fills the coordinates
 * and city sent with each comment. UserId, set by the detail response, decides whether taps offer
 * delete or share and report.
 */
package com.elvevan.yyml.feature.home.dynamic

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.action.StatusAction
import com.elvevan.yyml.aop.Permissions
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.dynamic.adapter.DynamicCommentsAdapter
import com.elvevan.yyml.feature.home.dynamic.adapter.DynamicDetailsLikeAdapter
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicCommentsData
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicCommentsEntity
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicDetail
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicInfo
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicLikesData
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicLikesEntity
import com.elvevan.yyml.feature.home.room.dialog.InputTextMsgDialog
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.DynamicRequest
import com.elvevan.yyml.http.request.UserOperationRequest
import com.elvevan.yyml.other.ConstantUtils
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.VipPrivilegeActivity
import com.elvevan.yyml.ui.dialog.MenuDialog
import com.elvevan.yyml.widget.HintLayout
import com.elvevan.yyml.widget.SudokuImageLayout
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.SettingBar
import com.hjq.widget.layout.WrapRecyclerView
import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * Acts as the click listener for its own views, the AMap location listener and the item-click
 * listener of the comments adapter, so all three kinds of callback arrive in this one instance.
 */
class DynamicDetailsActivity() : MyActivity(), StatusAction,
    AMapLocationListener,BaseAdapter.OnItemClickListener{
    private lateinit var mDynamicDetailsLikeAdapter: DynamicDetailsLikeAdapter
    /**
     * Created in initAMap and released in onDestroy.
     */
    private lateinit var mLocationClient: AMapLocationClient

    //声明mLocationOption对象
    private lateinit var mLocationOption: AMapLocationClientOption

    private lateinit var mDynamicCommentsAdapter: DynamicCommentsAdapter

    // 定位地址Latitude
    private  var latitude: Double=0.0
    // 定位经度Longitude
    private  var longitude: Double=0.0

    /**
     * Sent as the page parameter of every comments request, which asks for 20 rows per page.
     */
    private var PageNum: Int=1

    private var Model: String = ""

    /**
     * City name from the last successful location fix, sent as the comment address; it stays empty
     * if no fix arrives.
     */
    private var city: String = ""

    /**
     * Author's user id from the detail response. It stays 0 until that response arrives and is
     * compared as a string with the stored user id.
     */
    private var UserId: Int = 0

    // 动态 id
    private var id: Int = 0

    /**
     * Assigned only by a successful detail response; setFollow reads it, so follow works only
     * after the detail has loaded.
     */
    private lateinit var mDynamicInfo: DynamicInfo

    companion object{
        /**
         * The key "id" must match the one read back in initData.
         */
        fun start(id: Int) {
            val bundle = Bundle()
            bundle.putInt("id",id)
            ActivityUtils.startActivity(bundle, DynamicDetailsActivity::class.java)
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_dynamic_details
    }
    /**
     * Location is requested first, so a fix may already be stored by the time the user sends a
     * comment.
     */
    override fun initView() {
        initAMap()

        mDynamicDetailsLikeAdapter = DynamicDetailsLikeAdapter(context)
        // Likes are laid out in one horizontal row whose own scrolling is turned off.
        findViewById<WrapRecyclerView>(R.id.rl_dynamic_details_like_list).layoutManager =
            object : LinearLayoutManager(context, HORIZONTAL, false) {
                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }
        findViewById<WrapRecyclerView>(R.id.rl_dynamic_details_like_list).adapter =
            mDynamicDetailsLikeAdapter

        mDynamicCommentsAdapter= DynamicCommentsAdapter(context)
        // Routes taps on comment rows to onItemClick below.
        mDynamicCommentsAdapter!!.onItemClickListener = this
        findViewById<WrapRecyclerView>(R.id.rl_dynamic_details_comments_list).adapter = mDynamicCommentsAdapter

        // All five views share the onClick dispatcher.
        setOnClickListener(R.id.tv_dynamic_details_like, R.id.ll_dynamic_details_like,R.id.ll_dynamic_details,R.id.ll_dynamic_details_send,R.id.tv_dynamic_details_follow)
    }

    override fun initData() {
        val intent: Intent = getIntent()
        val extras = intent.extras
        // Without extras, id stays 0 and every request is sent with the id "0".
        if (extras != null) {
            id = extras.getInt("id")
        }
        Model = ""
        // The three loads run in parallel with no ordering between their responses.
        getDynamicDetail()
        getDynamicLikes()
        getDynamicComments()
    }

    /**
     * Before the detail arrives UserId is 0, so this branch shows the share/report menu unless the
     * stored user id is "0".
     */
    override fun onRightClick(view: View){
        if(SpConfigUtils.getUserId() == UserId.toString()){
            showDelDialog("bbs",id)
        }else{
            showMoreDialog()
        }
    }

    /**
     * 获取动态详情
     */
    fun getDynamicDetail(){
        EasyHttp.post(this)
            .api(DynamicRequest.DynamicDetailApi().setId(id.toString()))
            .request(object : HttpCallback<HttpData<DynamicDetail?>>(this) {
                override fun onSucceed(result: HttpData<DynamicDetail?>?) {
                    // The non-null assertion on data throws if the response carries no data.
                    result?.let { it ->
                        mDynamicInfo=it.data!!.info

                        UserId=mDynamicInfo.user_id!!
                        //头像
                        Glide.with(context).load(mDynamicInfo.user!!.avatar)
                            .circleCrop().into(findViewById<AppCompatImageView>(R.id.iv_dynamic_details_img))
                        //名称
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_name).text = mDynamicInfo.user!!.nickname

                        //公会是否显示位置
                        if(SpConfigUtils.getGuildId() > 0){
                            //位置 时间
                            findViewById<AppCompatTextView>(R.id.tv_dynamic_details_address).text =
                                "${mDynamicInfo.address}" + " • " + ConstantUtils.getTimeStr(mDynamicInfo.time_str)
                        }else{
                            //位置 时间
                            findViewById<AppCompatTextView>(R.id.tv_dynamic_details_address).text =
                                "保密" + " • " + ConstantUtils.getTimeStr(mDynamicInfo.time_str)
                        }
                        // 内容
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_content).text = mDynamicInfo.content

                        val images: List<String> = mDynamicInfo.images_url
                        // With no images the grid is hidden; otherwise the URLs are handed over.
                        // The cast only succeeds if the parsed list really is an ArrayList.
                        if(images.isEmpty()){
                            findViewById<SudokuImageLayout>(R.id.si_dynamic_details_image).visibility = View.GONE
                        }else{
                            findViewById<SudokuImageLayout>(R.id.si_dynamic_details_image).setImageUrls(images as ArrayList<String>)
                        }
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_like).text = mDynamicInfo.likes!!.toString()
                        findViewById<AppCompatTextView>(R.id.tv_dynamic_details_message).text = mDynamicInfo.comments!!.toString()

                        // An is_like of 0 selects dynamic_like_ic, and any other value selects
                        // dynamic_unlike_ic.
                        if(mDynamicInfo.is_like == 0){
                            val drawable = context.resources.getDrawable(R.mipmap.dynamic_like_ic)
                            findViewById<AppCompatTextView>(R.id.tv_dynamic_details_like)
                                .setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null)
                        }else{
                            val drawable = context.resources.getDrawable(R.mipmap.dynamic_unlike_ic)
                            findViewById<AppCompatTextView>(R.id.tv_dynamic_details_like)
                                .setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null)
                        }
                        // An is_follow of 0 selects the not-followed background, and any other
                        // value selects the followed one.
                        if(mDynamicInfo.is_follow == 0){
                            findViewById<AppCompatImageButton>(R.id.tv_dynamic_details_follow).setBackgroundResource(R.mipmap.dynamic_follow_not_ic)
                        }else{
                            findViewById<AppCompatImageButton>(R.id.tv_dynamic_details_follow).setBackgroundResource(R.mipmap.dynamic_follow_ic)
                        }

                    }
                }
            })
    }

    /**
     * 获取点赞列表
     */
    private fun getDynamicLikes(){
        EasyHttp.post(this)
            .api(DynamicRequest.DynamicLikesApi().setId(id.toString()))
            .request(object : HttpCallback<HttpData<DynamicLikesEntity?>>(this) {
                override fun onSucceed(result: HttpData<DynamicLikesEntity?>?) {
                    result?.let { it ->
                        val mList: MutableList<DynamicLikesData> = java.util.ArrayList()
                        mList!!.addAll(it.data!!.data)

                        mDynamicDetailsLikeAdapter.setData(mList)
                    }
                }
            })
    }

    /**
     * 动态点赞(取消)
     */
    private fun setDynamicLike(){
        // The same request is used both to like and to unlike. The new count and icon come from
        // re-loading the detail afterwards.
        EasyHttp.post(this)
            .api(DynamicRequest.DynamicLikeApi().setId(id.toString()))
            .request(object : HttpCallback<HttpData<out Any?>?>(this){
                override fun onSucceed(result: HttpData<out Any?>?) {
                    result?.let {
                        toast(it.msg)
                        getDynamicDetail()
                        LiveEventBus.get<String>("update_dynamic").post("")
                    }
                }
            })
    }

    /**
     * 获取评论
     */
    fun getDynamicComments(){
        // Loads page PageNum with 20 rows and replaces what the adapter shows.
        EasyHttp.post(this)
            .api(DynamicRequest.DynamicCommentsApi().setId(id.toString())
                .setListRows(20.toString())
                .setPage(PageNum.toString()))
            .request(object : HttpCallback<HttpData<DynamicCommentsEntity?>>(this) {
                override fun onSucceed(result: HttpData<DynamicCommentsEntity?>?) {
                    result?.let {
                        val mList: MutableList<DynamicCommentsData?> = java.util.ArrayList()
                        mList!!.addAll(it.data!!.data)

                        // An empty page sets the header to 0 and shows the empty hint layout; the
                        // adapter is not given new data in this branch.
                        if (mList!!.size == 0) {
                            findViewById<AppCompatTextView>(R.id.tv_dynamic_details_comments).text= String.format(
                                getString(R.string.dynamic_new_comment),0)
                            showLayout(R.drawable.hint_empty_ic, R.string.hint_layout_no_data,null)
                        } else {
                            // The header uses the server's total, not the list size. For example,
                            // a total of 57 reads 57 while the list holds at most 20 rows.
                            val s =
                                String.format(getString(R.string.dynamic_new_comment),it.data!!.total)
                            findViewById<AppCompatTextView>(R.id.tv_dynamic_details_comments).text= s
                            // The list was declared with nullable elements, and it is cast back to
                            // non-null elements for the adapter.
                            mDynamicCommentsAdapter.setData(mList as List<DynamicCommentsData>?)
                            showComplete()
                        }

                    }
                }
            })
    }

    /**
     * 发送评论
     */
    private fun setDynamicComment(text: String){
        // Coordinates are sent as their Double text, for example "0.0" when no fix has arrived,
        // and the city is sent as the address.
        EasyHttp.post(this)
            .api(DynamicRequest.DynamicCommentApi().setId(id.toString())
                .setContent(text)
                .setLatitude(latitude.toString())
                .setLongitude(longitude.toString())
                .setAddress(city))
            .request(object : HttpCallback<HttpData<out Any?>?>(this){
                override fun onSucceed(result: HttpData<out Any?>?) {
                    result?.let {
                        toast(it.msg)
                        // Only the comments are reloaded, so the comment count in the detail
                        // header keeps its old value until the detail is loaded again.
                        getDynamicComments()
                        LiveEventBus.get<String>("update_dynamic").post("")
                    }
                }
            })
    }

    /**
     * 关注
     */
    private fun setFollow(){
        // Follows the author of the dynamic using the user_id from mDynamicInfo.
        EasyHttp.post(this)
            .api(UserOperationRequest.UserFollowApi().setId(mDynamicInfo.user_id!!.toString()))
            .request(object : HttpCallback<HttpData<out Any?>?>(this){
                override fun onSucceed(result: HttpData<out Any?>?) {
                    result?.let {
                        toast(it.msg)
                        getDynamicDetail()
                        LiveEventBus.get<String>("update_dynamic").post("")
                    }
                }
            })
    }

    /**
     * 删除 动态 评论
     */
    private fun setDelCon(model: String, id: Int){
        // The id parameter shadows the field: for "comment" it is the comment's id, and for "bbs"
        // it is the dynamic's id.
        EasyHttp.post(this)
            .api(DynamicRequest.DelConApi().setId(id.toString()).setType(model))
            .request(object :HttpCallback<HttpData<out Any?>?>(this){
                override fun onSucceed(result: HttpData<out Any?>?) {
                    result?.let {
                        toast(it.msg)
                        // The detail is re-loaded for every model, before the branch below runs.
                        getDynamicDetail()
                        when (model){
                            "bbs" -> {
                                // Deleting the dynamic closes this screen and notifies listeners
                                // on "update_dynamic".
                                finish()
                                LiveEventBus.get<String>("update_dynamic").post("")
                            }
                            "comment" -> {
                                // Deleting a comment only reloads the comments, and no event is
                                // posted.
                                getDynamicComments()
                            }
                        }
                    }
                }
            })
    }

    @SingleClick
    override fun onClick(view: View?) {
        // Both the comment area and the send area open the same input dialog.
        when (view?.id) {
            R.id.tv_dynamic_details_follow -> {
                setFollow()
            }
            R.id.tv_dynamic_details_like -> {
                setDynamicLike()
            }
            R.id.ll_dynamic_details->{
                initInputTextMsgDialog()
            }
            R.id.ll_dynamic_details_send->{
                initInputTextMsgDialog()
            }
            R.id.ll_dynamic_details_like->{
                DynamicLikesActivity.start(id)
            }
        }
    }

    /**
     * 动态更多 弹窗选项
     */
    private fun showMoreDialog() {
        // 把要展示的 String 列表，add 进 ArrayList
        val list = java.util.ArrayList<String>()
        list.add(getString(R.string.dynamic_share))
        list.add(getString(R.string.dynamic_report))
        // 将上面的列表，作为参数传入 setList()
        MenuDialog.Builder(this)
            .setList(list)
            // 设置监听
            .setListener(object : MenuDialog.OnListener<String?> {
                override fun onSelected(dialog: BaseDialog?, position: Int, data: String?) {
                    // Position 1 is the second entry, report; choosing share at position 0 does
                    // nothing here.
                    if(position == 1){
                        ReportActivity.start("bbs",id.toString())
                    }
                }
                override fun onCancel(dialog: BaseDialog) {}
            })
            .show()
    }

    /**
     * 动态、评论 删除弹窗选项
     */
    private fun showDelDialog(model:String,id:Int) {
        // 把要展示的 String 列表，add 进 ArrayList
        val list = java.util.ArrayList<String>()
        // Each known model adds a single delete entry; any other model gives an empty menu.
        when (model){
            "bbs" -> {
                list.add("删除动态")
            }
            "comment" -> {
                list.add("删除评论")
            }
        }
        // 将上面的列表，作为参数传入 setList()
        MenuDialog.Builder(this)
            .setList(list)
            // 设置监听
            .setListener(object : MenuDialog.OnListener<String?> {
                override fun onSelected(dialog: BaseDialog?, position: Int, data: String?) {
                    // Selecting any entry deletes, because the menu holds only the one entry.
                    setDelCon(model,id)
                }
                override fun onCancel(dialog: BaseDialog) {}
            })
            .show()
    }

    override fun getHintLayout(): HintLayout {
        return findViewById(R.id.hl_dynamiccomments_hint)
    }

    /**
     * The isInitialized check is needed because touching a lateinit field that was never assigned
     * throws.
     */
    override fun onDestroy() {
        if (::mLocationClient.isInitialized) {
            mLocationClient.unRegisterLocationListener(this)
            mLocationClient.stopLocation()
            mLocationClient.onDestroy()
        }
        super.onDestroy()
    }

    // 地图
    @Permissions(value = ["android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"])
    private fun initAMap() {
            //初始化定位
            mLocationClient = AMapLocationClient(applicationContext)
            //设置定位回调监听
            mLocationClient.setLocationListener(this)
            //初始化AMapLocationClientOption对象
            mLocationOption = AMapLocationClientOption()
            //设置定位模式为低功耗模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving)
            //设置是否只定位一次
            mLocationOption.setOnceLocation(true)
            //设置是否获取最近的定位结果
            mLocationOption.isOnceLocationLatest = true
            //设置是否返回地址信息
            mLocationOption.setNeedAddress(true)
            //给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption)
            //启动定位
            mLocationClient.startLocation()
    }

    // 地图回调
    override fun onLocationChanged(amapLocation: AMapLocation?) {
        // A null location is ignored.
        if (amapLocation != null) {
            // An error code of 0 means success. On any other code the failure is only logged, and
            // the previous values, at first 0.0 and empty, are kept.
            if (amapLocation.errorCode == 0) {
                amapLocation.latitude.also { latitude = it }//获取纬度
                amapLocation.longitude.also { longitude = it }//获取经度

                amapLocation.city.also { city = it }//位置

                // Looks up sb_dynamic_add_location in this activity's layout to show the city.
                findViewById<SettingBar>(R.id.sb_dynamic_add_location).setRightText("${city}")
            } else {
                Log.e("onLocationChanged", "onLocationChanged: ")
            }
        }
    }

    // 评论
    private var mInputTextMsgDialog: InputTextMsgDialog? = null

    /**
     * The existing dialog is always dismissed and cleared first, so the null check below always
     * passes and each tap builds a new dialog.
     */
    private fun initInputTextMsgDialog() {
        dismissInputDialog()
        if (mInputTextMsgDialog == null) {
            mInputTextMsgDialog = InputTextMsgDialog(this, R.style.dialog_center)
            mInputTextMsgDialog!!.setmOnTextSendListener(object :InputTextMsgDialog.OnTextSendListener{
                override fun onTextSend(msg: String?) {
                    if (msg != null) {
                        // A VIP value of 0 or less leads to the VIP screen, and the typed text is
                        // not sent.
                        if(SpConfigUtils.getIsVIP() <= 0){
                            toast("您还不是会员，暂时不能评论")
                            startActivity(VipPrivilegeActivity::class.java)
                        }else{
                            setDynamicComment(msg!!)
                        }
                    }
                }

                override fun dismiss() {
                }
            })
        }
        showInputTextMsgDialog()
    }

    /**
     * Dismisses the dialog if it is showing, cancels it and drops the reference so that the next
     * open builds a fresh one.
     */
    private fun dismissInputDialog() {
        if (mInputTextMsgDialog != null) {
            if (mInputTextMsgDialog!!.isShowing) {
                mInputTextMsgDialog!!.dismiss()
            }
            mInputTextMsgDialog!!.cancel()
            mInputTextMsgDialog = null
        }
    }

    private fun showInputTextMsgDialog() {
        if (mInputTextMsgDialog != null) {
            mInputTextMsgDialog!!.show()
        }
    }

    /**
     * Only the author of the dynamic, not the author of the comment, gets the delete menu; taps
     * from other users do nothing.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        if(SpConfigUtils.getUserId() == UserId.toString()){
            // Passes the tapped comment's own id, which the request sends with the type "comment".
            showDelDialog("comment", mDynamicCommentsAdapter!!.getItem(position).id!!)
        }
    }


}
