/*
 * Lists the members under the user's guild. Each row shows the member's nickname, unique id and
 * circular avatar.
 */
package com.elvevan.yyml.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.ui.bean.TeamInfoBean;

import java.util.List;

/**
 * 我的公会下用户列表适配器
 */
public class MyGuileUserListAdapter extends BaseQuickAdapter<TeamInfoBean.DataBean, BaseViewHolder> {
    public MyGuileUserListAdapter(int layoutResId, List<TeamInfoBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeamInfoBean.DataBean item) {
        if (item == null) {
            return;
        }
        // The id gets an "ID" label followed by a tab, so unique id 10086 shows as "ID", a tab,
        // then "10086".
        helper.setText(R.id.team_user_name, item.getNickname()).setText(R.id.team_user_id,"ID\t"+item.getUnique_id());
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.team_user_icon));
    }
}
