/*
 * Builds a room gift dialog with two lists: a horizontal list of recipients, where position 0 is
 * an "all" toggle, and a paged grid of gifts loaded from the shop, VIP or backpack endpoints. The
 * Builder holds the selection state that its click handlers and network callbacks share.
 * checkGiftIndex marks the checked gift in mData, gift_kind records which source filled the grid,
 * and giftType decides whether a recipient must be picked. On send, the dialog is dismissed and
 * the chosen gift, quantity text and comma-joined recipient ids go to OnListener.onConfirm.
 */
package com.elvevan.yyml.feature.home.room.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.action.ToastAction;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.room.RoomActivity;
import com.elvevan.yyml.feature.home.room.entity.RoomGiftData;
import com.elvevan.yyml.feature.home.room.entity.RoomGiftEntity;
import com.elvevan.yyml.helper.PagerGridLayoutManager;
import com.elvevan.yyml.helper.PagerGridSnapHelper;
import com.elvevan.yyml.http.model.HttpData;
import com.elvevan.yyml.http.request.GiftRequest;
import com.elvevan.yyml.http.request.MeResquest;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.popup.ListPopup;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.hjq.http.EasyHttp;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public final class GiftDialog {
  /**
   * Each recipient row shows its check marker whenever isGiftCheck is true, so the marker follows
   * whatever onItemClick writes into the items.
   */
  private static class AnchorsAdapter extends MyAdapter<RoomActivity.RoomGiftUser> {

    private AnchorsAdapter(Context context) {
      super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

      private final ImageView mImageView;

      private final ImageView mCheck;

      private final TextView mName;

      private ViewHolder() {
        super(R.layout.item_gift_anchors);
        mImageView = findViewById(R.id.iv_room_gift_user_img);
        mCheck = findViewById(R.id.iv_room_gift_user_bg);
        mName = findViewById(R.id.tv_room_gift_user_num);
      }

      @Override
      public void onBindView(int position) {
        RoomActivity.RoomGiftUser item = getItem(position);
        mName.setText(item.getName());

        if (item.isGiftCheck()){
          mCheck.setVisibility(View.VISIBLE);
        }else{
          mCheck.setVisibility(View.GONE);
        }

        // Row 0 always shows the app logo and ignores its avatar field, because it is the "all"
        // entry. Other rows load the avatar URL, and a comma-separated value shows only its first
        // part, so "a.png,b.png" loads "a.png".
        if(position == 0){
          Glide.with(getContext())
            .load(R.mipmap.ic_app_log)
            .circleCrop()
            .into(mImageView);
        } else if (item.getAvatar().contains(",")){
          String imgs = getItem(position).getAvatar();
          String [] arr = imgs.split(",");
          Glide.with(getContext())
            .load(arr [0])
            .circleCrop()
            .into(mImageView);
        }else{
          Glide.with(getContext())
            .load(item.getAvatar())
            .circleCrop()
            .into(mImageView);
        }
      }
    }
  }

  private static class GiftAdapter extends MyAdapter<RoomGiftData> {

    private GiftAdapter(Context context) {
      super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

      private final LinearLayout mGift;

      private final ImageView mImageView;

      private final TextView mName;

      private final TextView mHot;

      private final TextView mNum;

      private ViewHolder() {
        super(R.layout.item_gift);
        mGift = findViewById(R.id.ll_room_gift);
        mImageView = findViewById(R.id.iv_room_gift_img);
        mName = findViewById(R.id.tv_room_gift_name);
        mHot = findViewById(R.id.tv_room_gift_hot);
        mNum = findViewById(R.id.tv_room_gift_price);


      }

      @Override
      public void onBindView(int position) {
        RoomGiftData item = getItem(position);
        // A non-zero count is appended with two spaces, so name "Rose" with count 3 shows "Rose
        // X3". A count of 0 shows the bare name.
        if(item.getGift_num()!=0){
          mName.setText(item.getName()+"  X"+item.getGift_num());
        }else{
          mName.setText(item.getName());
        }

        mNum.setText(item.getPrice());
        // The background is chosen only from isCheck, so the checked look comes from the flag that
        // onItemClick and the loaders set on the data item.
        if(item.isCheck()){
          mGift.setBackgroundResource(R.drawable.bg_room_gift_check);
        }else{
          mGift.setBackgroundResource(R.drawable.bg_room_gift_check_no);
        }

        Glide.with(getContext())
          .load(item.getThumbimage())
          .into(mImageView);
      }
    }
  }


  public static final class Builder
    extends BaseDialog.Builder<Builder>
    implements
    BaseAdapter.OnItemClickListener, //礼物选择
    ToastAction, //消息提示
    PagerGridLayoutManager.PageListener // 页码监听
    {

    /** 用户列表 */
    private final RecyclerView recyclerView;
    private final AnchorsAdapter mAnchorsAdapter;

    /** 用户余额 */
    private final TextView mUserPrice;

    /** 商城 */
    private final TextView mGiftShop;
    /** 背包 */
    private final TextView mGiftPacksack;
    /** VIP */
    private final TextView mGiftVip;


    private final TextView mGiftSend;
    private final TextView mGiftNum;


    /**
     * Index into mData of the checked gift. A value of -1 means no gift is available and blocks
     * sending. It starts at 0 before any list is loaded.
     */
    private int checkGiftIndex = 0;
    /**
     * When this is 0, a recipient must be checked before sending. Any other value sends an empty
     * toId.
     */
    private int giftType = 0;
    /**
     * Records which source last filled the grid: "0" for the shop or VIP list, "1" for the
     * backpack. It decides whether onConfirm gets getId or getGift_id.
     */
    private String  gift_kind = "0";
    /**
     * Filter passed to GiftListApi: "0" for the shop tab, "4" for the VIP tab. It stays empty
     * until a tab is clicked.
     */
    private String  vip_only = "";


    private List<RoomGiftData> mData = new ArrayList<>();   //礼物列表


    //礼物列表
    private final RecyclerView mGiftRecyclerView;
    private final GiftAdapter mGiftAgapter;

    public Builder(Context context) {
      super(context);
      setContentView(R.layout.dialog_gift);

      mGiftShop = findViewById(R.id.tv_gift_shop);
      mGiftPacksack = findViewById(R.id.tv_gift_packsack);
      mGiftVip = findViewById(R.id.tv_gift_vip);

      mGiftSend = findViewById(R.id.tv_room_gift_send);
      mGiftNum = findViewById(R.id.tv_room_gift_num);
      mUserPrice = findViewById(R.id.tv_room_user_price);

      // Default quantity until a value is picked from the popup. The text itself is passed as num
      // on send.
      mGiftNum.setText("1");


      setOnClickListener(R.id.tv_gift_shop,R.id.tv_gift_packsack,R.id.tv_gift_vip,R.id.tv_room_gift_num,R.id.tv_room_gift_send);



      mAnchorsAdapter = new AnchorsAdapter(context);
      mAnchorsAdapter.setOnItemClickListener(this);
      recyclerView = findViewById(R.id.rl_anchors_list);
      recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.HORIZONTAL,false));
      recyclerView.setAdapter(mAnchorsAdapter);



      mGiftRecyclerView = findViewById(R.id.rl_gift_list);
      // Paged grid with a snap helper, so the gift list moves a page at a time. Page events arrive
      // at onPageSizeChanged and onPageSelect.
      PagerGridLayoutManager layoutManager  = new PagerGridLayoutManager(
        2, 4, 1);
      mGiftRecyclerView.setLayoutManager(layoutManager);
      layoutManager.setPageListener(this);
      PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
      pageSnapHelper.attachToRecyclerView(mGiftRecyclerView);
      mGiftAgapter = new GiftAdapter(context);
      // Both adapters share this Builder as their click listener. onItemClick tells them apart by
      // comparing the RecyclerView it receives.
      mGiftAgapter.setOnItemClickListener(this);
      mGiftRecyclerView.setAdapter(mGiftAgapter);


    }

    /**
     * The raw list replaces mData and its elements are read as RoomGiftData. No item is marked
     * checked and checkGiftIndex is left as it was, unless the list is empty, which sets it to -1.
     */
    public Builder setGiftList(List mData){
      this.mData.clear();
      this.mData = mData;
      if(mData.isEmpty()){
        checkGiftIndex = -1;
      }

      mGiftAgapter.setData(mData);
        return this;
    }

    /**
     * setUserList resets this value to 0, so call this setter after setUserList for the value to
     * take effect.
     */
    public Builder setGiftType(int giftType){
      this.giftType = giftType;
      return this;
    }

    public Builder setUserList(List<RoomActivity.RoomGiftUser> list) {
        giftType = 0;
      // With a single user, the list is hidden and the adapter is never given the list.
      if(list.size()==1){
        recyclerView.setVisibility(View.GONE);
      }else{
        mAnchorsAdapter.setData(list);
      }
        // The balance comes from the locally stored diamond value, not from a request.
        mUserPrice.setText(SpConfigUtils.getUserDiamond());
        return this;
    }

    private OnListener mListener;

    public Builder setListener(OnListener listener) {
      mListener = listener;
      return this;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
      // Each tab click recolors all three tabs so that only the clicked one is white and shows its
      // selected icon, then reloads the grid. Shop and VIP differ only in the vip_only filter; the
      // backpack uses its own request.
      switch (v.getId()){
        case R.id.tv_gift_shop:
          mGiftShop.setTextColor(getColor(R.color.white));
          mGiftPacksack.setTextColor(getColor(R.color.black66));
          mGiftVip.setTextColor(getColor(R.color.black66));
          mGiftShop.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.room_gift_gift_select), null, null, null);
          mGiftPacksack.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.ic_room_gift_backpack), null, null, null);
          mGiftVip.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.ic_room_gift_vip), null, null, null);
          // Must be set before getRoomGiftList runs, because that method reads it when building
          // the request.
          vip_only = "0";
          getRoomGiftList();
          break;
        case R.id.tv_gift_packsack:
          mGiftShop.setTextColor(getColor(R.color.black66));
          mGiftPacksack.setTextColor(getColor(R.color.white));
          mGiftVip.setTextColor(getColor(R.color.black66));
          mGiftShop.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.room_gift_gift), null, null, null);
          mGiftPacksack.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.ic_room_gift_backpack_select), null, null, null);
          mGiftVip.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.ic_room_gift_vip), null, null, null);
          getMyPacksack();
          break;
        case R.id.tv_gift_vip:
          mGiftShop.setTextColor(getColor(R.color.black66));
          mGiftPacksack.setTextColor(getColor(R.color.black66));
          mGiftVip.setTextColor(getColor(R.color.white));
          mGiftShop.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.room_gift_gift), null, null, null);
          mGiftPacksack.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.ic_room_gift_backpack), null, null, null);
          mGiftVip.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.ic_room_gift_vip_select), null, null, null);
          vip_only = "4";
          getRoomGiftList();
          break;
        case R.id.tv_room_gift_num:
          //选择礼物数量
          new ListPopup.Builder(getContext())
            .setList("1314", "520", "188", "66", "33", "10", "5", "1")
            .setGravity(Gravity.CENTER)
            .addOnShowListener(popupWindow -> {

            })
            .addOnDismissListener(popupWindow -> {

            })
            .setListener((ListPopup.OnListener<String>) (popupWindow, position, s) -> {
              // The chosen string, such as "520", replaces the quantity text and is later sent
              // without being parsed.
              mGiftNum.setText(s);
            })
            .setXOffset(200)
            .setYOffset(90)
            .showAtLocation(mGiftNum);
          break;
        case R.id.tv_room_gift_send:
          //赠送礼物
          if(checkGiftIndex == -1){
            // Reached when the last loaded list was empty, so there is no gift in mData to read.
            toast("请选择礼物");
            return;
          }

          //判断要赠送给谁
          String toId = "";
          // Checked recipient ids are joined with a trailing comma: if users 12 and 34 are
          // checked, toId is "12,34,". Index 0 is skipped because it is the select-all toggle.
          if(giftType == 0){
            //用户列表选择赠送人，第0项是"全部"
            for (int i = 1; i < mAnchorsAdapter.getData().size(); i++) {
              if(mAnchorsAdapter.getData().get(i).isGiftCheck()){
                toId += mAnchorsAdapter.getData().get(i).getId()+",";
              }
            }
            if(toId.isEmpty()){
              toast("请选择要赠送的人");
              return;
            }

          }

          // The dialog is dismissed before the listener runs, and it is dismissed even when no
          // listener is set.
          dismiss();
          if (mListener != null) {
            // Backpack items are identified by getGift_id and shop or VIP items by getId.
            // gift_kind is also forwarded so the receiver can tell the two apart.
            if(gift_kind.equals("0")){
              mListener.onConfirm(getDialog(), mData.get(checkGiftIndex).getId()+"", mData.get(checkGiftIndex).getImage(), mGiftNum.getText().toString(),toId,gift_kind);
            }else{
              mListener.onConfirm(getDialog(), mData.get(checkGiftIndex).getGift_id()+"", mData.get(checkGiftIndex).getImage(), mGiftNum.getText().toString(),toId,gift_kind);
            }

          }
          break;
        default:
          break;
      }
    }

    /**
     * {@link BaseAdapter.OnItemClickListener}
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
      if(recyclerView == mGiftRecyclerView){
        //礼物点击
        if(checkGiftIndex != position){
          // Checks the tapped gift first, then unchecks the one at the old index, and finally
          // moves checkGiftIndex. Tapping the gift that is already checked changes nothing.
          RoomGiftData itemData = mGiftAgapter.getItem(position);
          itemData.setCheck(true);
          mGiftAgapter.setItem(position,itemData);

          RoomGiftData checkItem = mGiftAgapter.getItem(checkGiftIndex);
          checkItem.setCheck(false);
          mGiftAgapter.setItem(checkGiftIndex,checkItem);
          mGiftAgapter.notifyDataSetChanged();

          checkGiftIndex = position;
        }
      }else{
        //用户列表选择赠送人
        if(position == 0){
          //全选

          //选前
          boolean status = mAnchorsAdapter.getItem(0).isGiftCheck();
          // Sets every row, row 0 included, to the opposite of row 0's state before the tap. If
          // "all" was checked, every row is cleared; otherwise every row is checked.
          for (int i = 0; i < mAnchorsAdapter.getData().size(); i++) {
            RoomActivity.RoomGiftUser itemData = mAnchorsAdapter.getItem(i);

            if(status){
              if(itemData.isGiftCheck()){
                itemData.setGiftCheck(false);
                mAnchorsAdapter.setItem(i,itemData);
              }
            }else{
              if(!itemData.isGiftCheck()) {
                itemData.setGiftCheck(true);
                mAnchorsAdapter.setItem(i, itemData);
              }
            }

          }
        }else{
          //单选
          RoomActivity.RoomGiftUser itemData = mAnchorsAdapter.getItem(position);
          // Unchecking a single user also clears the "all" entry at position 0.
          itemData.setGiftCheck(!itemData.isGiftCheck());
          mAnchorsAdapter.setItem(position,itemData);
          // Checking a user never checks row 0, even when that leaves every user checked.
          if(!itemData.isGiftCheck() && mAnchorsAdapter.getItem(0).isGiftCheck()){
            RoomActivity.RoomGiftUser allItem = mAnchorsAdapter.getItem(0);
            allItem.setGiftCheck(false);
            mAnchorsAdapter.setItem(0,allItem);
          }
        }
      }

    }




    /**
     * {@link PagerGridLayoutManager.PageListener}
     */

    @Override
    public void onPageSizeChanged(int pageSize) {

    }

    /**
     * Page events from the grid's layout manager are received but trigger no action.
     */
    @Override
    public void onPageSelect(int pageIndex) {

    }

    /** 我的背包 */
    private void getMyPacksack() {
      // Requests page 1 with up to 50 backpack items of type "gift". On success, gift_kind becomes
      // "1" and the grid is cleared even if nothing comes back.
      EasyHttp.post(this)
        .api(new MeResquest.MyPacksackApi().setListRows("50").setPage("1").setType("gift"))
        .request(new OnHttpListener<HttpData<RoomGiftEntity>>() {
          @Override
          public void onSucceed(HttpData<RoomGiftEntity> result) {
            gift_kind = "1";
            mGiftAgapter.clearData();
            // mData is replaced only when items arrive. After an empty result it still holds the
            // previous tab's items, and checkGiftIndex of -1 keeps send from reading them.
            if(result.getData().getData().size()>0){
              mData.clear();
              mData.addAll(result.getData().getData());
              // Preselects the first item so that send works without a tap.
              mData.get(0).setCheck(true);
              checkGiftIndex = 0;
              mGiftAgapter.setData(mData);
            }else{
              checkGiftIndex = -1;
              toast("暂无礼物");
            }
          }

          @Override
          public void onFail(Exception e) {
            // On failure, only the exception message is shown. mData, the grid and checkGiftIndex
            // keep their previous values.
            ToastUtils.show(e.getMessage());
          }
        });
    }

    /** 房间礼物列表 */
    private void getRoomGiftList() {
      // Loads page 1 with up to 50 gifts, filtered by vip_only, so the result matches the tab
      // clicked last.
      EasyHttp.post(this)
        .api(new GiftRequest.GiftListApi().setListRows(50).setPage(1).setVipOnly(vip_only))
        .request(new OnHttpListener<HttpData<RoomGiftEntity>>() {
          @Override
          public void onSucceed(HttpData<RoomGiftEntity> result) {
              gift_kind = "0";
              mGiftAgapter.clearData();
              mData.clear();
              mData.addAll(result.getData().getData());
              // An empty list returns after the adapter was cleared, with no toast, unlike the
              // backpack path.
              if(mData.isEmpty()){
                checkGiftIndex = -1;
                return;
              }
              // Mirrors the backpack path: the first gift is checked and indexed so send works
              // immediately.
              mData.get(0).setCheck(true);
              checkGiftIndex = 0;
              mGiftAgapter.setData(mData);
          }

          @Override
          public void onFail(Exception e) {
            ToastUtils.show(e.getMessage());
          }
        });
    }


  }

  /**
   * Receives the send. giftId comes from getId or getGift_id depending on giftKind, num is the
   * quantity text, and toId is empty unless giftType is 0.
   */
  public interface OnListener {

    /**
     * 点击确定
     */
    void onConfirm(BaseDialog dialog, String giftId, String giftImage, String num,String toId,String giftKind);

    /**
     * 点击取消
     */
    default void onCancel(BaseDialog dialog) {}
  }
}
