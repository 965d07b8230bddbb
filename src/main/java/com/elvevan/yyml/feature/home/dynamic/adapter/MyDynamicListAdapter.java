/*
 * Binds post records to feed rows: avatar, nickname, a location and time line, text, comment and
 * like counts, an image grid, and like and follow markers. The location is shown only when the
 * stored guild id is positive. The follow button is hidden when the post's user id matches the
 * stored user id. Every view state is set in both branches because a recycled holder would
 * otherwise keep the previous post's state.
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

public class MyDynamicListAdapter  extends MyAdapter<DynamicListData> {
    public MyDynamicListAdapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public MyDynamicListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // All rows share item_dynamic_list, so viewType is ignored.
        return new MyDynamicListAdapter.ViewHolder();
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
            // The record is read once and reused for every field.
            DynamicListData item = getItem(position);

            mName.setText(item.getNickname());
            if (SpConfigUtils.getGuildId() > 0) { // 已加入公会时显示地址
                mAddress.setText(item.getAddress() + " • " + ConstantUtils.getTimeStr(item.getTime_str()));
            } else {
                // A guild id of 0 or less gives "保密 • " plus the formatted time, which hides the
                // address.
                mAddress.setText("保密" + " • " + ConstantUtils.getTimeStr(item.getTime_str()));

            }
            mContent.setText(item.getContent());
            // The + "" turns the counts into strings. An int passed to setText would be taken as a
            // resource id.
            mMessage.setText(item.getComments() + "");
            mLike.setText(item.getLikes() + "");

            // 头像
            Glide.with(getContext())
                    .load(item.getAvatar())
                    .circleCrop()
                    .into(mImage);

            // 九宫格图片
            if(item.getImages_url().size() == 0) {
                // An empty image list hides the grid. The list itself must not be null.
                mSudokuImageLayout.setVisibility(View.GONE);
            } else {
                mSudokuImageLayout.setVisibility(View.VISIBLE);
                // The cast requires the list object to be an ArrayList at run time.
                mSudokuImageLayout.setImageUrls((ArrayList<String>) item.getImages_url());
            }

            // 点赞
            Drawable drawable = null;
            if(item.is_like() == 0) {
                // is_like 0 chooses dynamic_like_ic, and anything else chooses dynamic_unlike_ic,
                // drawn at the left of the like count.
                drawable = getContext().getResources().getDrawable(R.mipmap.dynamic_like_ic);
            } else {
                drawable = getContext().getResources().getDrawable(R.mipmap.dynamic_unlike_ic);
            }
            mLike.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

            // 关注
            if(item.is_follow() == 0) {
                // is_follow 0 shows dynamic_follow_not_ic as the background, and any other value
                // shows dynamic_follow_ic.
                mFllow.setBackgroundResource(R.mipmap.dynamic_follow_not_ic);
            } else {
                mFllow.setBackgroundResource(R.mipmap.dynamic_follow_ic);
            }

            // 自己的动态不显示关注按钮
            if (SpConfigUtils.getUserId().equals(item.getUser_id()+ "")) {
                // The numeric user id is turned into a string for the comparison. So a stored "42"
                // matches a user_id of 42, and the button is hidden.
                mFllow.setVisibility(View.GONE);

            } else {
                // Visibility is restored explicitly because this holder may have hidden the button
                // for one of the user's own earlier posts.
                mFllow.setVisibility(View.VISIBLE);
            }
        }
    }
}
