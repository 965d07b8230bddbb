/*
 * Shows a bottom-anchored gift picker with a paged grid of gifts, three source tabs, a quantity
 * picker and a send button. The caller supplies the first list through the constructor and
 * registers a listener. Tab clicks only record a type code and call the listener; the grid changes
 * only when setGiftList is called with a new list and a tab index. A grid tap marks one gift and
 * remembers it, and send hands that gift, the chosen quantity and the type code back to the
 * listener. setGiftList touches views built in onCreate, so it works only once the dialog has been
 * created.
 */
package com.elvevan.yyml.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.helper.PagerGridLayoutManager;
import com.elvevan.yyml.helper.PagerGridSnapHelper;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.adapter.ChatGiftAdapter;
import com.elvevan.yyml.ui.bean.ChatGiftListBean;
import com.elvevan.yyml.ui.popup.ListPopup;
import com.hjq.base.BasePopupWindow;
import com.hjq.toast.ToastUtils;

import java.util.List;

public class ChatGiftDialog extends Dialog implements PagerGridLayoutManager.PageListener, View.OnClickListener {

    TextView mGiftNum;
    /**
     * Quantity passed to sendGift, kept as the text picked in the popup; it starts at "1" and
     * returns to "1" whenever the list is replaced.
     */
    String number = "1";
    /**
     * Type code passed to sendGift: "0" shop, "1" backpack, "2" exclusive, set by the matching tab
     * click just before the listener is called.
     */
    private String giftType = "0";
    private RecyclerView mGiftRecyclerView;
    private TextView mGiftShop,mGiftPacksack,mUserPrice,mGiftSend;
    private onSelectGiftListener onSelectGiftListener;
    private ChatGiftAdapter chatGiftAdapter;
    /**
     * Backing list shared with the adapter; grid taps change the select flags of its items in
     * place, and setGiftList swaps in a new list.
     */
    private List<ChatGiftListBean.DataBean> list;
    private  TextView tv_gift_vip;
    /**
     * Set only by the list constructor and read by setGiftList to fetch tab colours.
     */
    private Context context;

    public ChatGiftDialog(Context context) {
        super(context);
    }

    /**
     * The constructor to use with setGiftList, since only it stores the list that onCreate gives
     * the adapter and the context that setGiftList reads.
     */
    public ChatGiftDialog(Context context, int themeResId, List<ChatGiftListBean.DataBean> list) {
        super(context, themeResId);
        this.list = list;
        this.context = context;
    }

    protected ChatGiftDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public void setOnSelectGiftListener(ChatGiftDialog.onSelectGiftListener onSelectGiftListener) {
        this.onSelectGiftListener = onSelectGiftListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_chat_gift_layout);

        mGiftRecyclerView = findViewById(R.id.rl_gift_list);//礼物列表
        mGiftShop = findViewById(R.id.tv_gift_shop);//商店礼物
        mGiftPacksack = findViewById(R.id.tv_gift_packsack);//背包礼物
        mGiftSend = findViewById(R.id.tv_room_gift_send);//赠送

        tv_gift_vip = findViewById(R.id.tv_gift_vip);//专属礼物

        // A positive stored guild id switches the button to the request label; the click still
        // goes through sendGift either way.
        if (SpConfigUtils.getGuildId()>0){
            mGiftSend.setText("索要");
        }else{
            mGiftSend.setText("赠送");
        }

        mGiftNum = findViewById(R.id.tv_room_gift_num);//礼物数量
        mUserPrice = findViewById(R.id.tv_room_user_price);//用户钻石

        mGiftNum.setText("1");
        mUserPrice.setText(SpConfigUtils.getUserDiamond());

        mGiftShop.setOnClickListener(this);
        mGiftPacksack.setOnClickListener(this);
        mGiftNum.setOnClickListener(this);
        mGiftSend.setOnClickListener(this);
        tv_gift_vip.setOnClickListener(this);

        PagerGridLayoutManager pagerGridLayoutManager = new PagerGridLayoutManager(2, 4, 1);
        mGiftRecyclerView.setLayoutManager(pagerGridLayoutManager);
        pagerGridLayoutManager.setPageListener(this);
        PagerGridSnapHelper pageSnapHelper = new PagerGridSnapHelper();
        pageSnapHelper.attachToRecyclerView(mGiftRecyclerView);
        chatGiftAdapter = new ChatGiftAdapter(R.layout.item_gift, list);
        chatGiftAdapter.openLoadAnimation();
        mGiftRecyclerView.setAdapter(chatGiftAdapter);

        chatGiftAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Single selection: every item's flag is cleared to 0, then the tapped one is set
                // to 1 and becomes the gift that send uses. For example, tapping position 3 after
                // position 0 leaves only item 3 flagged. Because this reads the list field, taps
                // index into whatever list setGiftList last stored.
                dataBean = null;
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setSelect(0);
                }
                list.get(position).setSelect(1);
                dataBean = list.get(position);
                chatGiftAdapter.replaceData(list);
            }
        });

        Window window = this.getWindow();
        window.setWindowAnimations(R.style.DialogAnimations);

        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and bottom gravity make the dialog sit along the bottom edge of the screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);

    }


    /**
     * Both page callbacks are required by PageListener and do nothing, so paging never changes the
     * selection or quantity.
     */
    @Override
    public void onPageSizeChanged(int pageSize) {

    }

    @Override
    public void onPageSelect(int pageIndex) {

    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The branches call onSelectGiftListener without a null check, so the listener must be set
        // before the dialog is shown.
        switch (v.getId()) {
            // Tab clicks change only the type code and notify the listener; tab colours and the
            // list stay as they are until setGiftList runs.
            case R.id.tv_gift_shop:
                giftType = "0";
                onSelectGiftListener.selectShop();
                break;
            case R.id.tv_gift_packsack:
                giftType = "1";
                onSelectGiftListener.selectBag();
                break;
            case R.id.tv_gift_vip:
                giftType = "2";
                onSelectGiftListener.vipGift();
                break;
            case R.id.tv_room_gift_num:
                // Preset quantities, offered in a centred popup anchored to the quantity label;
                // the chosen string is stored as is, so picking "520" later sends "520".
                new ListPopup.Builder(getContext())
                        .setList("1314", "520", "188", "66", "33", "10","5","1")
                        .setGravity(Gravity.CENTER)
                        .addOnShowListener(new BasePopupWindow.OnShowListener() {
                            @Override
                            public void onShow(BasePopupWindow popupWindow) {
                            }
                        })
                        .addOnDismissListener((popupWindow) -> {
                        })
                        .setListener(new ListPopup.OnListener<String>() {
                            @Override
                            public void onSelected(BasePopupWindow popupWindow, int position, String data) {
                                number = data;
                                mGiftNum.setText(data);
                            }
                        })
                        .setXOffset(150)
                        .setYOffset(50)
                        .showAtLocation(mGiftNum);
                break;
            case R.id.tv_room_gift_send:
                // Sending needs a grid tap after the last list change, because setGiftList clears
                // the selection.
                if (dataBean == null) {
                    ToastUtils.show("请选择礼物");
                    return;
                }

                onSelectGiftListener.sendGift(dataBean, number,giftType);
                break;
        }
    }

    /**
     * Gift picked by the last grid tap; null before any tap and after every setGiftList.
     */
    private ChatGiftListBean.DataBean dataBean;

    /**
     * Callbacks for the three tabs and for send; the dialog itself never loads gifts.
     */
    public interface onSelectGiftListener {

        public void selectShop();

        public void selectBag();

        public void vipGift();

        public void sendGift(ChatGiftListBean.DataBean data, String number, String giftType);

    }

    /**
     * Replaces the shown gifts and restyles the tabs. intExtra 1 highlights shop, 2 highlights
     * backpack, and any other value highlights the exclusive tab, each with white text and its own
     * icon while the other two get the grey colour and their plain icons. The selection is cleared
     * and the quantity goes back to 1, but giftType is left as the last tab click set it.
     */
    public void setGiftList(List<ChatGiftListBean.DataBean> list, int intExtra) {
        this.list = list;
        dataBean = null;
        if (intExtra == 1){
            mGiftShop.setTextColor(context.getResources().getColor(R.color.white));
            mGiftPacksack.setTextColor(context.getResources().getColor(R.color.black66));
            tv_gift_vip.setTextColor(context.getResources().getColor(R.color.black66));

            mGiftShop.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.room_gift_gift_select), null, null, null);
            mGiftPacksack.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.ic_room_gift_backpack), null, null, null);
            tv_gift_vip.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.r_gift_vip_no), null, null, null);
        } else if (intExtra == 2){
            mGiftShop.setTextColor(context.getResources().getColor(R.color.black66));
            mGiftPacksack.setTextColor(context.getResources().getColor(R.color.white));
            tv_gift_vip.setTextColor(context.getResources().getColor(R.color.black66));

            mGiftShop.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.room_gift_gift), null, null, null);
            mGiftPacksack.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.ic_room_gift_backpack_select), null, null, null);
            tv_gift_vip.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.r_gift_vip_no), null, null, null);
        }else{
            tv_gift_vip.setTextColor(context.getResources().getColor(R.color.white));
            mGiftShop.setTextColor(context.getResources().getColor(R.color.black66));
            mGiftPacksack.setTextColor(context.getResources().getColor(R.color.black66));

            mGiftShop.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.room_gift_gift), null, null, null);
            mGiftPacksack.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.ic_room_gift_backpack), null, null, null);
            tv_gift_vip.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.mipmap.r_gift_vip), null, null, null);
        }
        // setNewData gives the adapter the same list object that grid taps read through the field.
        chatGiftAdapter.setNewData(list);
        mGiftNum.setText("1");
        // keep the sent amount in step with the shown one
        number = "1";
    }
}
