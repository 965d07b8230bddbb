/*
 * Renders feed posts. Each row shows the author's avatar, nickname, a location and time line, the
 * post text, comment and like counts, an image grid, and like and follow markers. The location is
 * masked unless the stored guild id is positive. Each view state is set in both branches because
 * holders are reused across rows, and a value left over from an earlier post would otherwise show.
 */
package com.elvevan.yyml.feature.home.dynamic.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyAdapter;
import com.elvevan.yyml.feature.home.dynamic.entity.DynamicListData;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.widget.SudokuImageLayout;
import com.hjq.base.BaseAdapter;

import java.util.ArrayList;

public final class DynamicListAdapter extends MyAdapter<DynamicListData> {

    public DynamicListAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public DynamicListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter.ViewHolder {

        private ImageView mImage;
        private TextView mName;
        private TextView mAddress;
        private ImageButton mFllow;
        private TextView mContent;
        private TextView mMessage;
        private TextView mLike;
        private SudokuImageLayout mSudokuImageLayout;

        private ViewHolder() {
            super(R.layout.item_dynamic_list);

            mImage = findViewById(R.id.iv_dynamic_list_image);
            mName = findViewById(R.id.tv_dynamic_list_name);
            mAddress = findViewById(R.id.tv_dynamic_list_address);
            mFllow = findViewById(R.id.tv_dynamic_list_follow);
            mContent = findViewById(R.id.tv_dynamic_list_content);
            mMessage = findViewById(R.id.tv_dynamic_list_message);
            mLike = findViewById(R.id.tv_dynamic_list_like);
            mSudokuImageLayout = findViewById(R.id.si_dynamic_list_image);

        }

        @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
        @Override
        public void onBindView(int position) {
            // The record is fetched once and shared by every field below.
            DynamicListData item = getItem(position);

            mName.setText(item.getNickname());
            if (SpConfigUtils.getGuildId() <= 0) { // 未加入公会时地址保密
                // With a guild id of 0, the text is "保密 • " followed by the formatted time, and
                // the real address is not used.
                mAddress.setText("保密" + " • " + ConstantUtils.getTimeStr(item.getTime_str()));

            } else {
                mAddress.setText(item.getAddress() + " • " + ConstantUtils.getTimeStr(item.getTime_str()));
            }
            mContent.setText(item.getContent());
            // Counts become text with + "", so setText gets a string rather than an int, which it
            // would treat as a resource id.
            mMessage.setText(item.getComments() + "");
            mLike.setText(item.getLikes() + "");

            // 头像
            Glide.with(getContext())
                    .load(item.getAvatar())
                    .circleCrop()
                    .into(mImage);

            // 九宫格图片
            if(item.getImages_url().size() == 0) {
                // An empty list hides the grid, so a recycled row does not keep images from
                // another post.
                mSudokuImageLayout.setVisibility(View.GONE);
            } else {
                mSudokuImageLayout.setVisibility(View.VISIBLE);
                // The cast needs getImages_url() to return an ArrayList at run time.
                mSudokuImageLayout.setImageUrls((ArrayList<String>) item.getImages_url());
            }

            // 点赞
            Drawable drawable = null;
            if(item.is_like() == 0) {
                // is_like 0 picks dynamic_like_ic, and any other value picks dynamic_unlike_ic.
                // The drawable is placed to the left of the count.
                drawable = getContext().getResources().getDrawable(R.mipmap.dynamic_like_ic);
            } else {
                drawable = getContext().getResources().getDrawable(R.mipmap.dynamic_unlike_ic);
            }
            mLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            // 关注
            if(item.is_follow() == 0) {
                // is_follow 0 shows dynamic_follow_not_ic, and any other value shows
                // dynamic_follow_ic, set as the button's background.
                mFllow.setBackgroundResource(R.mipmap.dynamic_follow_not_ic);
            } else {
                mFllow.setBackgroundResource(R.mipmap.dynamic_follow_ic);
            }
        }
    }
}
