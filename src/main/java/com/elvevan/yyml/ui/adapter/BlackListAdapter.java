/*
 * Fills each blacklist row with the user's nickname and circular avatar. It also wires the delete
 * button so that removal is handled by whoever owns the adapter.
 */
package com.elvevan.yyml.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.ui.bean.BlackUserBean;

import java.util.List;

/**
 * 黑名单列表适配器
 */
public class BlackListAdapter extends BaseQuickAdapter<BlackUserBean.DataBean, BaseViewHolder> {
    public BlackListAdapter(int layoutResId, List<BlackUserBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BlackUserBean.DataBean item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.black_user_name, item.getNickname());
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.black_user_icon));
        // Registering the button sends its clicks to the adapter's child-click listener rather
        // than to the row click.
        helper.addOnClickListener(R.id.black_user_delete);
    }
}
