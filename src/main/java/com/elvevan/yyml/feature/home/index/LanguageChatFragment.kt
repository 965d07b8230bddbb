/*
 * Shows the home room lobby: a banner carousel, a tab row of room categories, a paged room list
 * with pull-to-refresh and load-more, three top-room shortcuts, and entry points to ranking
 * screens. Startup fetches the banner and the category list. The first room page is requested only
 * after the categories arrive. Tab changes, refreshes, load-more and a bus event all reset or
 * advance the shared paging fields and then call getRoomList, whose callback reads those fields to
 * decide how to finish. Entering a room goes through startRoom, which either runs a server
 * pre-check or hands off to whatever room is already open.
 */
package com.elvevan.yyml.feature.home.index

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.elvevan.yyml.R
import com.elvevan.yyml.aop.SingleClick
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.event.LiveEventUtils
import com.elvevan.yyml.feature.home.HomeActivity
import com.elvevan.yyml.feature.home.index.adapter.IndexRoomAdapter
import com.elvevan.yyml.feature.home.index.entity.BeForeEnterRoomEntity
import com.elvevan.yyml.feature.home.index.entity.IndexBannerData
import com.elvevan.yyml.feature.home.index.entity.IndexBannerEntity
import com.elvevan.yyml.feature.home.index.entity.IndexRoomEntity
import com.elvevan.yyml.feature.home.index.entity.IndexRoomItem
import com.elvevan.yyml.feature.home.index.entity.RoomTypeNavEntity
import com.elvevan.yyml.feature.home.room.RoomActivity
import com.elvevan.yyml.feature.home.room.dialog.LockInputDialog
import com.elvevan.yyml.feature.home.room.entity.EnterRoomEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.IndexRequest
import com.elvevan.yyml.http.request.RoomRequest
import com.elvevan.yyml.other.AppConfig
import com.elvevan.yyml.sp.SpConfigUtils
import com.elvevan.yyml.ui.activity.BrowserActivity
import com.elvevan.yyml.ui.dialog.MessageDialog
import com.google.android.material.tabs.TabLayout
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.fragment_language_chat.view.*

class LanguageChatFragment : MyFragment<MyActivity>(),
    BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    // Created in initView and reused for the whole lifetime; the list methods only clear it or
    // append to it.
    private lateinit var mIndexRoomAdapter: IndexRoomAdapter
    // Banner records from every successful banner response, kept in the same order as
    // bannerImglist so that a clicked banner position indexes both lists.
    val mBannerList: MutableList<IndexBannerData> = ArrayList<IndexBannerData>()
    var bannerImglist: MutableList<String> = ArrayList()
    // Snapshot of the first page of the current category; it backs the three fixed shortcut slots
    // and is replaced only when a page-1 response arrives.
    var mIndexRoomList: MutableList<IndexRoomItem> = ArrayList()

    companion object {
        fun newInstance(): LanguageChatFragment {
            return LanguageChatFragment()
        }
    }

    // Category id of the selected tab, sent as the type filter; the room-list callbacks compare it
    // with the id captured at request time to drop responses for a tab that is no longer shown.
    private var TypeId = 0

    // "Refresh", "LoadMore" or empty; tells the list callbacks which refresh-layout indicator to
    // stop, and empty means neither.
    private var Model = ""

    // 1-based page index for the room list, with 20 rows per page; reset to 1 whenever the list is
    // cleared.
    private var PageNum = 1

    override fun getLayoutId(): Int {
        return R.layout.fragment_language_chat
    }

    override fun isStatusBarEnabled(): Boolean {
        // Returns the opposite of the base class setting for this fragment.
        return !super.isStatusBarEnabled()
    }

    override fun initView() {
        initEvent()
        // The adapter is built here, after initEvent has registered its observer; the observer
        // only uses the adapter once an event is delivered.
        mIndexRoomAdapter = IndexRoomAdapter(context)
        mIndexRoomAdapter.setOnItemClickListener(this)
        requireView().rv_index_room_list.adapter = mIndexRoomAdapter
        requireView().rl_index_refresh.setOnRefreshLoadMoreListener(this)
        // All listed views route to onClick; the three ll_index views open the matching top room.
        setOnClickListener(
            R.id.iv_home_room_chat,
            R.id.tv_index_moods,
            R.id.tv_index_cp,
            R.id.tv_index_intimate,
            R.id.ll_index_one,
            R.id.ll_index_two,
            R.id.ll_index_three
        )
    }

    override fun initData() {
        Glide.with(attachActivity).load(R.mipmap.index_room_online_gif)
            .into(requireView().iv_index_room_num_img_one)
        Glide.with(attachActivity).load(R.mipmap.index_room_online_gif)
            .into(requireView().iv_index_room_num_img_two)
        Glide.with(attachActivity).load(R.mipmap.index_room_online_gif)
            .into(requireView().iv_index_room_num_img_three)
        // Banner and category requests start independently, and the first room page follows from
        // the category callback.
        getBannerData()
        getRoomTypeNav()
    }

    private fun initEvent() {
        // Reloads page 1 of the current category whenever the room-list update event fires; the
        // payload "close" also cancels the home activity's xToast first.
        LiveEventUtils.updateIndexRoomList(this, Observer {
            if (it == "close"){
                (activity as HomeActivity).xToast.cancel()
            }
            Model = ""
            mIndexRoomAdapter.clearData()
            PageNum = 1
            getRoomList()
        })
    }

    @SingleClick
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_home_room_chat -> startActivity(RoomSearchActivity::class.java)
            R.id.ll_index_one -> {
                // getOrNull makes a slot a no-op when the first page held fewer rooms than the
                // slot number.
                mIndexRoomList.getOrNull(0)?.let { startRoom(it) }
            }
            R.id.ll_index_two -> {
                mIndexRoomList.getOrNull(1)?.let { startRoom(it) }
            }
            R.id.ll_index_three -> {
                mIndexRoomList.getOrNull(2)?.let { startRoom(it) }
            }
            R.id.tv_index_moods -> {
                //人气榜
                startActivity(PopularListActivity::class.java)
            }
            R.id.tv_index_cp -> {
                //CP榜
                startActivity(CPListActivity::class.java)
            }
            R.id.tv_index_intimate -> {
                //密友榜
                startActivity(CloseListActivity::class.java)
            }
        }
    }

    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        // Position comes straight from the adapter click, so it indexes the adapter's own data,
        // not mIndexRoomList.
        val item = mIndexRoomAdapter.data?.get(position)
        if (item != null) {
            startRoom(item)
        }
    }

    private fun startRoom(item: IndexRoomItem) {
        // When AppConfig.xToast is off, entry goes through the server pre-check; otherwise the
        // room already held there is either reopened or swapped via bus events.
        if (!AppConfig.xToast) {
            setBeForeEnterRoom(item)
            //进入房间页
        } else {
            // Matches by room_unique_id against the stored id, while the swap below sends item.id
            // as room_id.
            if (AppConfig.xToastRoomID == item.room_unique_id.toString()) {
                LiveEventBus.get<Any>("XTaost_close_Open").post("")
            } else {
                MessageDialog.Builder(activity)
                    .setMessage("进入该房间，并退出当前房间")
                    .setConfirm("确定")
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            // Shows a waiting dialog and posts the target room id and name; the
                            // receiver of the bus event does the switch.
                            showDialog()
                            val enterRoomEntity = EnterRoomEntity()
                            enterRoomEntity.room_id = item.id
                            enterRoomEntity.room_name = item.room_name
                            LiveEventBus.get<Any>("XTaost_close_enter_room")
                                .post(enterRoomEntity)
                            //IM退出房间，并且进入当前房间

                        }
                    }).show()
            }
        }
    }

    /**
     * 进入房间前
     */
    fun setBeForeEnterRoom(entity: IndexRoomItem) {
        // Asks the server for the room owner and password, then chooses the start mode: 0 when the
        // current user owns the room, 2 for everyone else.
        EasyHttp.post(this)
            .api(
                RoomRequest.BeForeEnterRoomApi()
                    .setRoomId(entity.id.toString())
                    .setUserId(SpConfigUtils.getUserId())
            )
            .request(object : HttpCallback<HttpData<BeForeEnterRoomEntity>>(this) {
                override fun onSucceed(result: HttpData<BeForeEnterRoomEntity>?) {
                    if (result != null) {
                        // Owner ids are compared as strings against the stored user id, so owners
                        // skip the lock.
                        if (result.data.room_userid.toString() != SpConfigUtils.getUserId()) {
                            // A room_password of 0 marks an unlocked room; any other value opens
                            // the lock dialog.
                            if (result.data.room_password == 0) {
                                RoomActivity.start(2, entity.id, entity.room_name)
                            } else {
                                LockInputDialog.Builder(activity)
                                    .setTitle("房间已上锁")
                                    .setHint("请输入4位密码")
                                    .setConfirm(getString(R.string.common_confirm))
                                    .setCancel(getString(R.string.common_cancel))
                                    .setListener(object : LockInputDialog.OnListener {
                                        override fun onConfirm(dialog: BaseDialog?, password: String) {
                                            // The typed text must equal the number's decimal
                                            // string, e.g. room_password 1234 accepts "1234"; a
                                            // mismatch only shows a toast and opens nothing.
                                            if (password == result.data.room_password.toString()) {
                                                RoomActivity.start(2, entity.id, entity.room_name)
                                            } else {
                                                toast("密码不正确")
                                            }
                                        }
                                    }).show()
                            }
                        } else {
                            RoomActivity.start(0, entity.id, entity.room_name)
                        }
                    }
                }
            })
    }

    /**
     * 房间列表
     */
    internal fun getRoomList() {
        // Captures the tab at request time; the callbacks return early if TypeId has changed since
        // then, so a slow reply for an old tab is never shown.
        val typeId = TypeId
        EasyHttp.post(this)
            .api(
                RoomRequest.RoomListApi()
                    .setListRows("20")
                    .setPage(PageNum.toString())
                    .setTypeNav(TypeId.toString())
            )
            .request(object : HttpCallback<HttpData<IndexRoomEntity>>(this) {
                override fun onSucceed(result: HttpData<IndexRoomEntity>?) {
                    if (typeId != TypeId) return
                    // Stops whichever indicator the triggering action started; an empty Model
                    // stops none.
                    when (Model) {
                        "Refresh" -> requireView().rl_index_refresh.finishRefresh()
                        "LoadMore" -> requireView().rl_index_refresh.finishLoadMore()
                    }
                    if (result != null) {
                        val list: MutableList<IndexRoomItem> = ArrayList()
                        list.addAll(result.data.data)
                        // Only page 1 refreshes the shortcut snapshot; later pages just extend the
                        // adapter.
                        if (PageNum == 1) mIndexRoomList = ArrayList(list)
                        // Appends rather than replaces, so callers must clear the adapter before
                        // requesting page 1.
                        mIndexRoomAdapter.addData(list)
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    if (typeId != TypeId) return
                    when (Model) {
                        "Refresh" -> requireView().rl_index_refresh.finishRefresh()
                        "LoadMore" -> {
                            // Rolls back the increment from onLoadMore so the next pull retries
                            // the same page; a failed refresh leaves PageNum at 1.
                            PageNum--
                            requireView().rl_index_refresh.finishLoadMore()
                        }
                    }
                }
            })
    }

    /**
     * 获取房间分类
     */
    private fun getRoomTypeNav() {
        EasyHttp.post(this)
            .api(
                IndexRequest.RoomTypeNavApi()
                    .setType("1")
            )
            .request(object : HttpCallback<HttpData<List<RoomTypeNavEntity>>>(this) {
                override fun onSucceed(result: HttpData<List<RoomTypeNavEntity>>?) {
                    if (result != null) {
                        val list: MutableList<RoomTypeNavEntity> = ArrayList()
                        // A locally built first entry is placed at index 0, ahead of the server
                        // categories.
                        list.add(RoomTypeNavEntity(-1, 0, -1, "推荐", -1, -1))
                        list.addAll(result.data)
                        for (item in list) {
                            // Tabs are added in list order, so a tab's position is its index in
                            // list.
                            requireView().tl_index_tab.addTab(
                                requireView().tl_index_tab.newTab().setText(item.name)
                            )
                        }
                        // The listener is set after the tabs are added, so adding them starts no
                        // load; the explicit reset below loads the first tab.
                        requireView().tl_index_tab.setOnTabSelectedListener(object :
                            TabLayout.OnTabSelectedListener {
                            override fun onTabSelected(tab: TabLayout.Tab?) {
                                if (tab != null) {
                                    mIndexRoomAdapter.clearData()
                                    PageNum = 1
                                    Model = ""
                                    // Switching tabs resets paging, so its first response replaces
                                    // the shortcut snapshot.
                                    TypeId = list[tab.position].id
                                    getRoomList()
                                }
                            }

                            override fun onTabReselected(tab: TabLayout.Tab?) {
                            }

                            override fun onTabUnselected(tab: TabLayout.Tab?) {
                            }
                        })
                        mIndexRoomAdapter.clearData()
                        PageNum = 1
                        Model = ""
                        // Starts on the first entry's id, the locally added one, so the first room
                        // page belongs to that tab.
                        TypeId = list[0].id
                        getRoomList()
                    }
                }
            })
    }

    /**
     * 首页轮播
     */
    private fun getBannerData() {
        EasyHttp.post(this)
            .api(
                IndexRequest.BannerApi()
                    .setListRows("20")
                    .setPage("1")
            )
            .request(object : HttpCallback<HttpData<IndexBannerEntity>>(this) {
                // Both banner lists are appended to, never cleared, so a second successful call
                // would add the banners again.
                override fun onSucceed(data: HttpData<IndexBannerEntity>) {
                    mBannerList.addAll(data.data.data)
                    for (item in mBannerList) {
                        bannerImglist.add(item.banner_image)
                    }
                    // Only image URLs go to the carousel; the adapter below receives each URL as
                    // model and loads it with Glide.
                    requireView().home_index_banner.setData(bannerImglist, null)
                    requireView().home_index_banner.setAdapter(object :
                        BGABanner.Adapter<View, Any?> {
                        override fun fillBannerItem(
                            banner: BGABanner?,
                            itemView: View?,
                            model: Any?,
                            position: Int
                        ) {
                            val imageView = itemView as ImageView
                            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                            Glide.with(this@LanguageChatFragment).load(model)
                                .centerCrop().into(imageView)
                        }
                    })
                    requireView().home_index_banner.setDelegate(object :
                        BGABanner.Delegate<View, Any?> {
                        override fun onBannerItemClick(
                            banner: BGABanner?,
                            itemView: View?,
                            model: Any?,
                            position: Int
                        ) {
                            // Banners with no URL do nothing on click; the others open in the
                            // in-app browser.
                            if (mBannerList[position].banner_url != null) {
                                BrowserActivity.start(
                                    activity,
                                    mBannerList[position].banner_url
                                )
                            }
                        }
                    })
                }
            })
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Clears the list right away, before the reply arrives, and marks the request so the
        // refresh indicator is stopped either way.
        mIndexRoomAdapter.clearData()
        PageNum = 1
        Model = "Refresh"
        getRoomList()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // An empty list means nothing to page from, so the indicator stops with a "no more data"
        // toast.
        if (mIndexRoomAdapter.itemCount == 0) {
            requireView().rl_index_refresh.finishLoadMore()
            toast(getString(R.string.common_not_more_data))
        } else {
            // A full last page implies more may exist: after two pages there are 40 items, 40 % 20
            // == 0, and PageNum goes from 2 to 3; with 35 items the last page was short, so
            // loading stops.
            if (mIndexRoomAdapter.itemCount % 20 == 0) {
                PageNum++
                Model = "LoadMore"
                getRoomList()
            } else {
                requireView().rl_index_refresh.finishLoadMore()
                toast(getString(R.string.common_not_more_data))
            }
        }
    }
}
