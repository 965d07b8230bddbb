/*
 * Builds a centered dialog for buying or giving a dress-up item for 7, 15 or 30 days, with the
 * total price updating as the user picks a duration from a list. Optional setters show only the
 * previews a caller asks for: an SVGA avatar frame over the user's stored avatar, a car image, or
 * a bubble image. The builder's Index field records the checked row. Both the row-click handler
 * and the buy/give buttons read it, and setGiftPrice supplies the per-day Price used for every
 * total. Tapping the car opens GiftPreviewDialog with the animation address kept by setCarUrl.
 */
package com.elvevan.yyml.feature.home.me.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.hjq.base.BaseAdapter;
import com.hjq.base.BaseDialog;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BuyDressupDialog {


    /**
     * Both callbacks run after the dialog has been dismissed and receive the chosen duration as a
     * decimal string of days, such as "15".
     */
    public interface OnListener {
        void onBuyConfirm(BaseDialog dialog, String day);
        void onGiveConfirm(BaseDialog dialog, String day);
    }

    /**
     * One duration option for the list; isCheck decides whether the row is drawn highlighted, and
     * the builder keeps it true on exactly the row at Index.
     */
    private static class DayNumEntity {
        private int num;
        private Boolean isCheck;

        public DayNumEntity(int num, Boolean isCheck) {
            this.num = num;
            this.isCheck = isCheck;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public Boolean getCheck() {
            return isCheck;
        }

        public void setCheck(Boolean check) {
            isCheck = check;
        }
    }
    /**
     * The duration rows keep their selection state in the entities themselves, so redrawing a row
     * after changing isCheck is enough to move the highlight.
     */
    private static class DayNumAdapter extends MyAdapter<DayNumEntity> {

        private DayNumAdapter(@NonNull Context context) {
            super(context);
        }

        @Override
        public DayNumAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayNumAdapter.ViewHolder();
        }


        private final class ViewHolder extends BaseAdapter.ViewHolder{

            private final TextView mName;

            private ViewHolder() {
                super(R.layout.item_dress_up_buy);
                mName = findViewById(R.id.tv_dress_up_buy_num);
            }

            @Override
            public void onBindView(int position) {
                DayNumEntity item = getItem(position);
                if(item.isCheck){
                    mName.setBackgroundResource(R.drawable.dress_up_buy_yellow);
                    mName.setTextColor(Color.BLACK);
                }else{
                    mName.setBackgroundResource(R.drawable.dress_up_buy_gray);
                    mName.setTextColor(Color.GRAY);
                }
                // The label is the day count followed by 天 ("day"), so the entity with num 30
                // shows "30天".
                mName.setText(item.getNum() + "天");
            }
        }
    }

    public final static class Builder
    extends BaseDialog.Builder<BuyDressupDialog.Builder>
    implements BaseAdapter.OnItemClickListener{

        /**
         * This adapter also serves as the source of truth for the chosen duration when buy or give
         * is pressed.
         */
        private final DayNumAdapter mDayNumAdapter;
        private OnListener mListener;

        private final RecyclerView recyclerView;
        private final RelativeLayout mAvatarLayout;
        private final ImageView mAvatar;
        private final SVGAImageView svgaImageView;
        private final LinearLayout mCarLayout;
        private final ImageView mCar;
        private final ImageView mBubble;

        private final TextView mGiftName;
        private final TextView mGiftPrice;

        /**
         * Index starts at 0 to match the 7-day entry created checked in the constructor, and Price
         * holds the per-day price from setGiftPrice, which stays 0 until that call.
         */
        private int Index = 0;
        private int Price = 0;
        private List<DayNumEntity> mData = new ArrayList<>();
        public Builder(@NonNull Context context) {
            super(context);

            setContentView(R.layout.dialog_buy_dress_up);
            setGravity(Gravity.CENTER);

            mAvatarLayout = findViewById(R.id.rl_buy_dress_up_avatar);
            mAvatar = findViewById(R.id.iv_buy_dress_up_avatar);
            svgaImageView = findViewById(R.id.iv_buy_dress_up_svga_head);
            mCarLayout = findViewById(R.id.ll_buy_dress_up_car);
            mCar = findViewById(R.id.iv_buy_dress_up_car);
            mBubble = findViewById(R.id.iv_buy_dress_up_bubble);
            mGiftName = findViewById(R.id.tv_buy_dress_up_gift_name);
            mGiftPrice = findViewById(R.id.tv_buy_dress_up_gift_price);

            // These four views route their taps to this Builder's onClick.
            setOnClickListener(R.id.iv_dress_up_buy_close,R.id.ll_buy_dress_up_car, R.id.tv_dress_up_buy_give,R.id.tv_dress_up_buy);

            mDayNumAdapter = new DayNumAdapter(context);
            mDayNumAdapter.setOnItemClickListener(this);
            recyclerView = findViewById(R.id.rv_dress_up_buy_list);
            recyclerView.setAdapter(mDayNumAdapter);

            // The first option is created checked so the initial highlight agrees with Index = 0
            // and with the 7-day total that setGiftPrice shows.
            mData.add(new DayNumEntity(7,true));
            mData.add(new DayNumEntity(15,false));
            mData.add(new DayNumEntity(30,false));
            mDayNumAdapter.setData(mData);
        }



        public BuyDressupDialog.Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }
        /**
         * The avatar layout is shown and the stored avatar requested before the address is parsed,
         * so a malformed url throws after those steps. Decoding runs asynchronously: success shows
         * the animation from frame 0, and failure leaves the frame view empty.
         */
        public BuyDressupDialog.Builder setHeadUrl(String url) throws MalformedURLException {
            mAvatarLayout.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(SpConfigUtils.getAvatar()).circleCrop().into(mAvatar);
            new SVGAParser(getContext()).decodeFromURL(new URL(url), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    svgaImageView.setVideoItem(svgaVideoEntity);
                    svgaImageView.stepToFrame(0, true);
                }

                @Override
                public void onError() {

                }
            });
            return this;
        }

        /**
         * The car's SVGA address is kept only for the preview opened from onClick, and it stays
         * empty until setCarUrl is called.
         */
        private String mGiftSvgaUrl = "";
        public BuyDressupDialog.Builder setCarUrl(String url, String giftSvgaUrl) {
            mCarLayout.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(url).circleCrop().into(mCar);
            mGiftSvgaUrl = giftSvgaUrl;
            return this;
        }
        public BuyDressupDialog.Builder setBubbleUrl(String url) {
            mBubble.setVisibility(View.VISIBLE);
            Glide.with(getContext()).load(url).into(mBubble);
            return this;
        }
        public BuyDressupDialog.Builder setGiftName(String name) {
            mGiftName.setText(name);
            return this;
        }
        /**
         * The displayed total assumes the initially checked 7-day option, so a per-day price of 10
         * shows "70". Price is kept so that later row clicks can recompute the total.
         */
        public BuyDressupDialog.Builder setGiftPrice(int price) {
            mGiftPrice.setText(price*7+"");
            this.Price = price;
            return this;
        }



        @SingleClick
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.iv_dress_up_buy_close:{
                    dismiss();
                    break;
                }
                // The preview is a separate dialog opened on the host activity, and this dialog
                // stays open underneath it.
                case R.id.ll_buy_dress_up_car:{
                    try {
                        new GiftPreviewDialog.Builder(getActivity())
                                .setGiftUrl(mGiftSvgaUrl).show();
                    } catch (MalformedURLException e) {
                        // an invalid preview address simply shows nothing
                    }
                    break;
                }
                case R.id.tv_dress_up_buy_give:{
                    // The dialog is dismissed before the listener is told. The day count comes
                    // from the row at Index, so with the 15-day row checked the listener receives
                    // "15".
                    dismiss();
                    if (mListener != null) {
                        mListener.onGiveConfirm(getDialog(), mDayNumAdapter.getItem(Index).getNum()+"");
                    }
                    break;
                }
                case R.id.tv_dress_up_buy:{
                    dismiss();
                    if (mListener != null) {
                        mListener.onBuyConfirm(getDialog(), mDayNumAdapter.getItem(Index).getNum()+"");
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void onItemClick(RecyclerView recyclerView, View itemView, int position) {
            // Tapping the already checked row changes nothing. Otherwise the new row is checked
            // and the total recomputed, then the old row is unchecked. For example, with Price 10,
            // moving from 7 to 30 days shows "300". Index is updated last because the old row is
            // found through it.
            if(position != Index){
                DayNumEntity item = mDayNumAdapter.getItem(position);
                item.isCheck = true;
                mGiftPrice.setText(Price*item.getNum()+"");
                mDayNumAdapter.setItem(position,item);

                DayNumEntity itemOld = mDayNumAdapter.getItem(Index);
                itemOld.isCheck = false;
                mDayNumAdapter.setItem(Index,itemOld);
                Index = position;
            }
        }
    }
}
