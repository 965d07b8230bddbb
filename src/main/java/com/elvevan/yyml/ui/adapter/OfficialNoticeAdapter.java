/*
 * Binds official notice entries to list rows: each row shows a formatted creation time, a title
 * and the content. Entries of any type other than 1 also show a picture loaded from a URL and a
 * tappable view-more area. Taps on that area reach the adapter's item child click listener through
 * the base library.
 */
package com.elvevan.yyml.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.ui.bean.OfficialNoticeBean;

import java.util.List;

public class OfficialNoticeAdapter extends BaseQuickAdapter<OfficialNoticeBean.DataBean, BaseViewHolder> {

    public OfficialNoticeAdapter(int layoutResId, List<OfficialNoticeBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, OfficialNoticeBean.DataBean item) {
        if (item == null) {
            return;
        }
        // The creation time is multiplied by 1000L, so the product is a long: 1,700,000,000
        // becomes 1,700,000,000,000, which would not fit in an int.
        holder.setText(R.id.official_notice_data, ConstantUtils.getDateToString(item.getCreatetime() * 1000L))
                .setText(R.id.official_notice_title, item.getTitle())
                .setText(R.id.official_notice_content, item.getContent());
        // Each branch sets both views, because a recycled row keeps whatever visibility the
        // previous item left.
        if (item.getType() == 1) {
            holder.getView(R.id.official_notice_look_rl).setVisibility(View.GONE);
            holder.getView(R.id.official_notice_iv).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.official_notice_look_rl).setVisibility(View.VISIBLE);
            holder.getView(R.id.official_notice_iv).setVisibility(View.VISIBLE);
            ImageLoadHelper.glideShowImageWithUrl(mContext,item.getImage(), (ImageView) holder.getView(R.id.official_notice_iv));
        }

        holder.addOnClickListener(R.id.official_notice_look_rl);
    }
}
