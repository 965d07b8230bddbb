/*
 * Each row of the messages-page live list shows the user's nickname and circular avatar. It also
 * shows an animated indicator loaded from a bundled GIF resource, which is the same in every row
 * and does not depend on the item.
 */
package com.elvevan.yyml.ui.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.ui.bean.MsgLiveBean;

import java.util.List;

/**
 * 消息页直播适配器
 */

public class MsgLiveAdapter extends BaseQuickAdapter<MsgLiveBean.DataBean, BaseViewHolder> {
    public MsgLiveAdapter(int layoutResId, List<MsgLiveBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgLiveBean.DataBean item) {
        if (item == null) {
            return;
        }
        helper.setText(R.id.msg_live_name, item.getNickname());
        ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getAvatar(), (ImageView) helper.getView(R.id.msg_live_icon));
        ImageLoadHelper.glideShowGifNotDiskWithRe(mContext,R.mipmap.index_room_online_gif, (ImageView) helper.getView(R.id.item_live_gif));
    }
}
