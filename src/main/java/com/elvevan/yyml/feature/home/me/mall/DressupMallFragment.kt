/*
 * Lists the props of one dress-up category, taken from the "type" argument, in pages of 20 fetched
 * from PropstoreListApi and appended to DressupMallAdapter. SmartRefreshLayout pull-to-refresh and
 * load-more change PageNum and Model before each request, and the list callback reads Model to
 * know which animation to stop. Tapping an item opens a BuyDressupDialog built for the category.
 * Confirming there calls the buy API, and a successful head or bubble purchase becomes the stored
 * default when none was set yet.
 */
package com.elvevan.yyml.feature.home.me.mall

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.elvevan.yyml.R
import com.elvevan.yyml.common.MyActivity
import com.elvevan.yyml.common.MyFragment
import com.elvevan.yyml.feature.home.me.adapter.DressupMallAdapter
import com.elvevan.yyml.feature.home.me.dialog.BuyDressupDialog
import com.elvevan.yyml.feature.home.me.entity.DressupMallData
import com.elvevan.yyml.feature.home.me.entity.DressupMallListEntity
import com.elvevan.yyml.http.model.HttpData
import com.elvevan.yyml.http.request.PropstoreRequest
import com.elvevan.yyml.sp.SpConfigUtils
import com.hjq.base.BaseAdapter
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.WrapRecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

//装扮商店
class DressupMallFragment:MyFragment<MyActivity>() , BaseAdapter.OnItemClickListener, OnRefreshLoadMoreListener {
    private  lateinit var mDressupMallAdapter:DressupMallAdapter
    /**
     * Category string ("head", "car" or "bubble"). It drives the list request, the adapter's
     * rendering, which dialog opens and what is saved after a purchase.
     */
    private var Type="";
    /**
     * Request mode: "" for the first load, "Refresh" or "LoadMore". The list callbacks use it to
     * stop the matching refresh animation and choose the toast.
     */
    private var Model="";
    /**
     * 1-based page number of the next or current list request.
     */
    private var PageNum=1;

    companion object{
        /**
         * Puts the category into the arguments bundle under "type", which initData reads back.
         */
        fun newInstance(type:String):DressupMallFragment{
            var fragment=DressupMallFragment();
            val bundle=Bundle();
            bundle.putString("type",type);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    override fun getLayoutId(): Int {
     return R.layout.fragment_dress_up_mall;
    }

    override fun initView() {
      mDressupMallAdapter= DressupMallAdapter(getContext())
        mDressupMallAdapter.setOnItemClickListener(this);
        requireView().findViewById<WrapRecyclerView>(R.id.rv_dress_up_mall_list).adapter=mDressupMallAdapter;
        requireView().findViewById<SmartRefreshLayout>(R.id.rl_dress_up_mall_refresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initData() {
      val arguments=getArguments();
        // If the arguments or the key are null, toString turns the value into the text "null", not
        // an empty string.
        Type=arguments?.getString("type").toString();
        mDressupMallAdapter.setType(Type);
        // Resets paging before the first request. Model "" makes the success callback skip both
        // finish branches, so the first load shows no toast.
        mDressupMallAdapter.clearData();
        PageNum=1;
        Model="";
        getPropstoreData();
    }
    //获取道具接口
    private fun getPropstoreData() {
        // Asks for 20 rows per page. onLoadMore relies on this same size to judge whether more
        // pages exist.
        EasyHttp.post(this)
            .api(PropstoreRequest.PropstoreListApi().setListRows(20.toString())
                .setPage(PageNum.toString()).setType(Type))
            .request(object : HttpCallback<HttpData<DressupMallListEntity>>(this) {
                override fun onSucceed(data: HttpData<DressupMallListEntity>) {
                    var dressupMallData=ArrayList<DressupMallData>()
                    // Results are appended, never replaced, so a refresh depends on clearData
                    // having run before the request.
                    data.data.data.let { dressupMallData.addAll(it) }
                    mDressupMallAdapter.addData(dressupMallData);
                    when(Model){
                        "LoadMore" -> {
                         requireView().findViewById<SmartRefreshLayout>(R.id.rl_dress_up_mall_refresh).finishLoadMore();
                         toast(getString(R.string.common_load_complete))
                        }
                        "Refresh" -> {
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_dress_up_mall_refresh).finishRefresh();
                            toast(getString(R.string.common_refresh_complete))
                        }
                    }
                }

                override fun onFail(e: Exception?) {
                    super.onFail(e)
                    when(Model){
                        "LoadMore" -> {
                            // Rolls back the page that failed, so the next load-more asks for the
                            // same page again. For example, if page 3 fails, PageNum returns to 2
                            // and the next attempt requests 3.
                            PageNum-=1;
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_dress_up_mall_refresh).finishLoadMore();
                        }
                        "Refresh" -> {
                            requireView().findViewById<SmartRefreshLayout>(R.id.rl_dress_up_mall_refresh).finishRefresh();
                        }
                    }
                }
            })
    }
    //道具购买
    private fun getPropstoreBuy(prop_id:Int,num:String,type:String,img_url:String){
        // days is the count chosen in the dialog. The type argument is the purchase mode ("self"),
        // not the category.
        EasyHttp.post(this)
            .api(PropstoreRequest.PropstoreBuyApi().setId(prop_id.toString()).setDays(num).setType(type))
            .request(object : HttpCallback<HttpData<Any>>(this) {
                override fun onSucceed(data: HttpData<Any>) {
                    toast(data.msg)
                    // Switches on the fragment's category, not on the type parameter. A car
                    // purchase stores nothing.
                    when(Type){
                    "head"->{
                         // A headwear image is stored only when none is saved, so only the first
                         // purchase becomes the current headwear.
                         if(SpConfigUtils.getHeadwear() == ""){
                             SpConfigUtils.setHeadwear(img_url);//未设置头饰时保存
                         }
                    }
                        "bubble"->{
                            // A bubble id of 0 counts as "no bubble set", and only then is the
                            // bought prop id stored.
                            if(SpConfigUtils.getBubble()==0){
                                SpConfigUtils.setBubble(prop_id);
                            }
                        }
                    }
                }
            })
    }
 //赠送
    private fun getPropstoreBuyGive(prop_id:String,num:String,type:String,userId:String){
        // Same buy endpoint as getPropstoreBuy, with the recipient's user id added through
        // setGiveId.
        EasyHttp.post(this)
            .api(PropstoreRequest.PropstoreBuyApi().setId(prop_id).setDays(num).setType(type).setGiveId(userId) )
            .request(object : HttpCallback<HttpData<Any>>(this) {
                override fun onSucceed(data: HttpData<Any>) {
                 toast(data.msg)
                }
            })
    }
    /**
     * Looks up the tapped item by adapter position and builds the dialog for the current category.
     * The price is parsed to a Double and then truncated to Int, so "12.9" shows as 12. Buying
     * happens only when the dialog returns a non-null day count.
     */
    override fun onItemClick(recyclerView: RecyclerView?, itemView: View?, position: Int) {
        when (Type) {
            "bubble" -> {
          BuyDressupDialog.Builder(getContext())
              .setBubbleUrl(mDressupMallAdapter.getItem(position).prop_image)//气泡背景图片
              .setCanceledOnTouchOutside(true)
              .setGiftName(mDressupMallAdapter.getItem(position).prop_name)//道具名称
              .setGiftPrice(mDressupMallAdapter.getItem(position).prop_price.toDouble().toInt())//道具价格
              .setListener(object : BuyDressupDialog.OnListener {
                  override fun onBuyConfirm(dialog: BaseDialog?, days: String?) {
                      days?.let {
                          getPropstoreBuy(mDressupMallAdapter.getItem(position).id,
                              it,"self","")
                      }

                  }

                  override fun onGiveConfirm(dialog: BaseDialog?, days: String?) {

                  }

              }).show()
            }
            "car" -> {
                // A car item hands the dialog both its thumbnail and its full image.
                BuyDressupDialog.Builder(getContext())
                    .setCarUrl(mDressupMallAdapter.getItem(position).prop_thumbimage,mDressupMallAdapter.getItem(position).prop_image)//座驾图片
                    .setCanceledOnTouchOutside(true)
                    .setGiftName(mDressupMallAdapter.getItem(position).prop_name)//道具名称
                    .setGiftPrice(mDressupMallAdapter.getItem(position).prop_price.toDouble().toInt())//道具价格
                    .setListener(object : BuyDressupDialog.OnListener {
                        override fun onBuyConfirm(dialog: BaseDialog?, days: String?) {
                            days?.let {
                                getPropstoreBuy(mDressupMallAdapter.getItem(position).id,
                                    it,"self","")
                            }

                        }

                        override fun onGiveConfirm(dialog: BaseDialog?, days: String?) {

                        }

                    }).show()
            }
            "head" -> {
                BuyDressupDialog.Builder(getContext())
                    .setHeadUrl(mDressupMallAdapter.getItem(position).prop_image)//头饰图片
                    .setCanceledOnTouchOutside(true)
                    .setGiftName(mDressupMallAdapter.getItem(position).prop_name)//道具名称
                    .setGiftPrice(mDressupMallAdapter.getItem(position).prop_price.toDouble().toInt())//道具价格
                    .setListener(object : BuyDressupDialog.OnListener {
                        override fun onBuyConfirm(dialog: BaseDialog?, days: String?) {
                         days?.let {
                             // Only a head item passes its image to the purchase, so it can be
                             // saved as the default headwear. The other categories pass "".
                             getPropstoreBuy(mDressupMallAdapter.getItem(position).id,
                                 it,"self",mDressupMallAdapter.getItem(position).prop_image)
                         }

                        }

                        override fun onGiveConfirm(dialog: BaseDialog?, days: String?) {

                        }

                    }).show()
            }
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
      // Clears the list before page 1 is requested again, because the success callback only
      // appends.
      mDressupMallAdapter.clearData()
      PageNum=1;
      Model="Refresh";
      getPropstoreData()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A count that is a multiple of 20 means every page so far came back full, so another may
        // exist. For example, 40 items leads to a request for page 3, while 35 items stops and
        // shows the no-more-data toast.
        if(mDressupMallAdapter.getItemCount()%20==0){
            PageNum+=1;
            Model="LoadMore"
            getPropstoreData()
        }else{
            requireView().findViewById<SmartRefreshLayout>(R.id.rl_dress_up_mall_refresh).finishLoadMore();
            toast(getString(R.string.common_not_more_data))
        }
    }
}
