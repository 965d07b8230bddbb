package com.elvevan.yyml.feature.home.message.adapter;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.ui.bean.CustomMsgBean;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.List;

/**
 * Binds one conversation row: display name, last-message time, avatar, unread badge and a one-line
 * preview of the last message.
 */
public class MessageListAdapter extends BaseQuickAdapter<V2TIMConversation, BaseViewHolder> {
    public MessageListAdapter(int layoutResId, List<V2TIMConversation> data) {
        super(layoutResId, data);
    }

    /**
     * Reassigned on every custom-message bind, so it carries nothing from one row to the next.
     */
    private CustomMsgBean customMsgBean;

    @Override
    protected void convert(BaseViewHolder viewHolder, V2TIMConversation item) {
        if (item == null) return;
        if (item.getType() == 2) return;
        // The user ID is checked before the show name, so this conversation is labelled "客服" even
        // if its show name is "sendmessage".
        if (item.getUserID().equals("999")) {
            viewHolder.setText(R.id.msg_item_user_name, "客服");
        } else {
            if (item.getShowName().equals("sendmessage")) {
                viewHolder.setText(R.id.msg_item_user_name, "系统消息");
            } else {
                viewHolder.setText(R.id.msg_item_user_name, ConstantUtils.getNickName(item.getShowName()));

            }
        }

        // The timestamp is scaled by 1000 as a long before formatting, e.g. 1600000000 becomes
        // 1600000000000.
        viewHolder.setText(R.id.msg_item_last_time, ConstantUtils.getDateToString(item.getLastMessage().getTimestamp() * 1000l));

        if (item.getShowName().equals("sendmessage")){
            ImageLoadHelper.glideShowImageWithResourceyuanxing(mContext,R.mipmap.mes_notice, (ImageView) viewHolder.getView(R.id.msg_item_user_icon));
        }else {
            ImageLoadHelper.glideShowCircleImageWithUrl(mContext, item.getFaceUrl(), (ImageView) viewHolder.getView(R.id.msg_item_user_icon));
        }
        // The badge is hidden at zero so a recycled row never shows another conversation's count.
        if (item.getUnreadCount() > 0) {
            viewHolder.getView(R.id.msg_item_unread_number).setVisibility(View.VISIBLE);
            viewHolder.setText(R.id.msg_item_unread_number, item.getUnreadCount() + "");
        } else {
            viewHolder.getView(R.id.msg_item_unread_number).setVisibility(View.GONE);
        }

        Log.e("最后一条消息类型=", new Gson().toJson(item));
        // Element types not listed here set no preview text.
        switch (item.getLastMessage().getElemType()) {
            case V2TIMMessage.V2TIM_ELEM_TYPE_TEXT:
                viewHolder.setText(R.id.msg_item_last_msg, item.getLastMessage().getTextElem().getText());
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_IMAGE:
                viewHolder.setText(R.id.msg_item_last_msg, "[图片]");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_SOUND:
                viewHolder.setText(R.id.msg_item_last_msg, "[语音消息]");
                break;
            case V2TIMMessage.V2TIM_ELEM_TYPE_CUSTOM:
                // The custom bytes are turned into a String with the platform default charset and
                // then parsed as JSON.
                customMsgBean = new Gson().fromJson(new String(item.getLastMessage().getCustomElem().getData()), CustomMsgBean.class);
                switch (customMsgBean.getMsgType()) {
                    case 1:
                        viewHolder.setText(R.id.msg_item_last_msg, "[" + customMsgBean.getEmojiName() + "]");
                        break;
                    case 2:
                        viewHolder.setText(R.id.msg_item_last_msg, "[礼物]");
                        break;
                    case 4:
                        viewHolder.setText(R.id.msg_item_last_msg, "[CP礼物]");
                        break;
                    case 5:
                        viewHolder.setText(R.id.msg_item_last_msg, "[掷骰子]");
                        break;
                    case 6:
                        viewHolder.setText(R.id.msg_item_last_msg, "[掷骰子邀请]");
                        break;
                    // Any msgType not listed above, including 3, is previewed as "[通话]".
                    default:
                        viewHolder.setText(R.id.msg_item_last_msg, "[通话]");
                        break;
                }
                break;
        }
    }
}
