/*
 * Runs a room search screen where the user either types a keyword or taps a room type, and results
 * load 20 per page into a list with pull-to-refresh and load-more. Room types are fetched once in
 * initData, and every search goes through searchRoom, which reads the shared key_words, PageNum
 * and Model fields that callers must set first. The success and failure callbacks switch between
 * the type panel and the result panel, and they close whichever refresh animation Model names.
 * Tapping a result either runs a pre-enter check, which may ask for a password, or posts
 * LiveEventBus events when AppConfig.xToast is set.
 */
package com.elvevan.yyml.feature.home.index

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.elvevan.yyml.R
import com.elvevan.yyml.action.StatusAction
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.feature.home.index.adapter.IndexRoomAdapter
import com.elvevan.yyml.feature.home.index.entity.BeForeEnterRoomEntity
import com.elvevan.yyml.feature.home.index.entity.IndexRoomEntity
import com.elvevan.yyml.feature.home.index.entity.IndexRoomItem
import com.elvevan.yyml.feature.home.room.RoomActivity
import com.elvevan.yyml.feature.home.room.adapter.RoomTypeAdapter
import com.elvevan.yyml.feature.home.room.dialog.LockInputDialog
import com.elvevan.yyml.feature.home.room.entity.EnterRoomEntity
import com.elvevan.yyml.feature.home.room.entity.RoomTypeEntityItem
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.IndexRequest
import com.elvevan.yyml.http.request.RoomRequest
import com.elvevan.yyml.other.AppConfig
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.dialog.MessageDialog
import com.elvevan.yyml.widget.HintLayout
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.hjq.widget.view.ClearEditText
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class RoomSearchActivity : MyActivity(), BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener, StatusAction {

  private lateinit var mIndexRoomAdapter : IndexRoomAdapter
  private lateinit var mRoomTypeAdapter: RoomTypeAdapter
  /**
   * Current query sent by searchRoom. It is replaced by the typed text on a right click, or by a
   * type's name when a type is tapped.
   */
  private var key_words:String="recommend"
  /**
   * One-based page sent with each search. It is reset to 1 for a new search or a refresh, raised
   * by load-more, and lowered again if that load-more fails.
   */
  private var PageNum:Int=1
  /**
   * Tells the search callbacks which refresh-layout animation to finish. An empty value means a
   * fresh search with no animation to close and no toast.
   */
  private var Model:String=""//LoadMore 加载  Refresh刷新

  override fun getLayoutId(): Int {
    return R.layout.activity_room_search
  }

  override fun initView() {
    // The non-null assertion throws if context is null, and the adapter must exist before any
    // callback uses it.
    mRoomTypeAdapter= context?.let { RoomTypeAdapter(it) }!!
    mRoomTypeAdapter.setOnItemClickListener(this)
    findViewById<WrapRecyclerView>(R.id.rv_room_search_type).adapter=mRoomTypeAdapter

    mIndexRoomAdapter = context?.let { IndexRoomAdapter(it) }!!
    mIndexRoomAdapter.setOnItemClickListener(this)
    findViewById<WrapRecyclerView>(R.id.rv_search_room_list).adapter=mIndexRoomAdapter
    findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).setOnRefreshLoadMoreListener(this)
    findViewById<ClearEditText>(R.id.et_search_content).addTextChangedListener(object : TextWatcher{
      override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

      }

      override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // Clearing the text brings back the type panel. The result list itself is not cleared
        // here.
        if (s.length==0){
          findViewById<FrameLayout>(R.id.fl_room_search).visibility=View.VISIBLE
          findViewById<FrameLayout>(R.id.fl_room_search_result).visibility=View.GONE
        }
      }

      override fun afterTextChanged(s: Editable) {
      }
    })
  }
  override fun initData() {
    getRoomType()
  }


  /**
   * The list is cleared and the page reset before the empty check, so an empty input leaves an
   * empty list. Model keeps whatever the last refresh or load-more set.
   */
  override fun onRightClick(view: View?) {
    super.onRightClick(view)
    mIndexRoomAdapter.clearData()
    PageNum=1
    key_words=findViewById<ClearEditText>(R.id.et_search_content).text.toString()
    if (key_words.isNotEmpty()){
      searchRoom()
    }else{
      toast("搜索内容不能为空")
    }
  }

  /**
   * When data is null the type list stays empty, and nothing retries the request.
   */
  private fun getRoomType() {
    EasyHttp.post(this)
      .api(RoomRequest.RoomTypeApi())
      .request(object :
        HttpCallback<HttpData<List<RoomTypeEntityItem>>>(this) {

        override fun onSucceed(data: HttpData<List<RoomTypeEntityItem>>?) {
          if (data != null) {
            val rtlist = ArrayList<RoomTypeEntityItem>()
            rtlist.addAll(data.data)
            mRoomTypeAdapter.addData(rtlist)
          }
        }


      })
  }
  /**
   * The page size of 20 must match the divisor in onLoadMore, which uses it to guess whether more
   * pages exist.
   */
  private fun searchRoom() {
    EasyHttp.post(this)
      .api(IndexRequest.SearchRoomApi()
        .setKeyWords(key_words)
        .setListRows(20.toString())
        .setPage(PageNum.toString()))
      .request(object : HttpCallback<HttpData<IndexRoomEntity>>(this) {

        override fun onSucceed(data: HttpData<IndexRoomEntity>?) {
          if (data != null) {
            findViewById<FrameLayout>(R.id.fl_room_search).visibility=View.GONE
            findViewById<FrameLayout>(R.id.fl_room_search_result).visibility=View.VISIBLE
            var irList =ArrayList<IndexRoomItem>()
            irList.addAll(data.data.data)
            // On page 1 the old items are dropped first, so a refresh replaces the list instead of
            // appending to it. The empty hint appears only when page 1 has no rows.
            if (PageNum==1){//最新 或者 刷新
              mIndexRoomAdapter.clearData()
              if (irList.size==0){
                showEmpty()
              } else {
                showComplete()
              }
            }

            mIndexRoomAdapter.addData(irList)
            when (Model){
              "LoadMore" -> {//加载更多
                findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishLoadMore()
                toast(getString(R.string.common_load_complete))
              }
              "Refresh" -> {//刷新
                findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishRefresh()
                toast(getString(R.string.common_refresh_complete))
              }
            }
          }
        }

        // A failed load-more undoes the page increment, so the next attempt asks for the same page
        // again. For example, PageNum 3 fails, drops back to 2, and the next load-more asks for
        // page 3 again.
        override fun onFail(e: Exception?) {
          super.onFail(e)
          when (Model){
            "LoadMore" -> {
              PageNum--
              findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishLoadMore()
            }
            "Refresh" -> {
              findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishRefresh()
            }
          }
        }
      })
  }


  /**
   * One listener serves both adapters, and the recycler view id decides which one was tapped.
   */
  override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
    when (recyclerView?.id){
      R.id.rv_room_search_type -> {
        mIndexRoomAdapter.clearData()
        PageNum=1
        Model=""
        key_words=mRoomTypeAdapter.getItem(position).name
        // setText fires the TextWatcher, but the text is not empty, so the panels stay as they are
        // until the response arrives.
        findViewById<ClearEditText>(R.id.et_search_content).setText(mRoomTypeAdapter.getItem(position).name)
        searchRoom()
      }
      R.id.rv_search_room_list -> {
        startRoom(mIndexRoomAdapter.getItem(position))
      }
    }

  }



  override fun onRefresh(refreshLayout: RefreshLayout) {
    PageNum=1
    Model="Refresh"
    searchRoom()
  }

  override fun onLoadMore(refreshLayout: RefreshLayout) {

    Model="LoadMore"
    // With no items there is nothing to page through, so the load-more animation is closed at
    // once.
    if (mIndexRoomAdapter.itemCount==0){
      findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishLoadMore()
      toast(getString(R.string.common_not_more_data))
    }else{
      // A count that is a whole multiple of 20 means every loaded page was full, so another page
      // may exist. For example, 40 items asks for page 3, while 37 items stops.
      if ( mIndexRoomAdapter.itemCount % 20== 0){
        PageNum++
        Model="LoadMore"
        searchRoom()
      }else{
        findViewById<SmartRefreshLayout>(R.id.rl_search_room_refresh).finishLoadMore()
        toast(getString(R.string.common_not_more_data))
      }
    }

  }
  /**
   * When AppConfig.xToast is false, the room is entered through the server check. Otherwise, a
   * room id that matches xToastRoomID posts an empty string, and any other room asks for
   * confirmation before posting an EnterRoomEntity.
   */
  private fun startRoom(indexRoomItem: IndexRoomItem){
    if (!AppConfig.xToast){
      setBeForeEnterRoom(indexRoomItem)
    }else{
      if (AppConfig.xToastRoomID == indexRoomItem.room_unique_id.toString()){
        LiveEventBus
          .get<Any>("XTaost_close_Open")
          .post("")
      }else{
        MessageDialog.Builder(getActivity())
          .setMessage("进入该房间，并退出当前房间")
          .setConfirm("确定")
          .setListener(object : MessageDialog.OnListener {
            override fun onConfirm(dialog: BaseDialog) {
              var erdc=EnterRoomEntity()
              erdc.room_id=indexRoomItem.id
              erdc.room_name=indexRoomItem.room_name
              LiveEventBus
                .get<Any>("XTaost_close_enter_room")
                .post(erdc)
            }
          }).show()
      }


    }

  }
  /**
   * The first argument to RoomActivity.start is 0 when the room's owner id equals the stored user
   * id, and 2 otherwise.
   */
  fun setBeForeEnterRoom(indexRoomItem: IndexRoomItem){
    EasyHttp.post(this)
      .api(RoomRequest.BeForeEnterRoomApi()
        .setRoomId(indexRoomItem.id.toString())
        .setUserId(SpConfigUtils.getUserId()))
      .request(object : HttpCallback<HttpData<BeForeEnterRoomEntity>>(this) {

        override fun onSucceed(data: HttpData<BeForeEnterRoomEntity>?) {
          if (data != null) {
            if ( data.data.room_userid.toString() != SpConfigUtils.getUserId()){
              // A room_password of 0 means the room opens without a prompt. Any other value must
              // be typed exactly as its decimal text, so 1234 requires "1234".
              if (data.data.room_password == 0){
                RoomActivity.start(2,indexRoomItem.id,indexRoomItem.room_name)
              }else{
                LockInputDialog.Builder(this@RoomSearchActivity.getActivity())
                  .setTitle("房间已上锁")
                  .setHint("请输入4位密码")
                  .setConfirm(getString(R.string.common_confirm))
                  .setCancel(getString(R.string.common_cancel))
                  .setListener(object : LockInputDialog.OnListener{
                    override fun onConfirm(
                      dialog: BaseDialog?,
                      content: String?
                    ) {
                      // The entered text is compared as a string, so a null or padded input never
                      // matches.
                      if (content == data.data.room_password.toString()){
                        RoomActivity.start(2,indexRoomItem.id,indexRoomItem.room_name)
                      }else{
                        toast("密码不正确")
                      }
                    }

                  }).show()
              }
            }else{
              RoomActivity.start(0,indexRoomItem.id,indexRoomItem.room_name)
            }
          }
        }
      })
  }
  /**
   * Supplies the hint view that showEmpty and showComplete from StatusAction work on.
   */
  override fun getHintLayout(): HintLayout {
    return findViewById<HintLayout>(R.id.hl_search_room_hint)
  }
}
