/*
 * Binds Tencent IM V2TIMMessage objects to chat rows through BaseQuickAdapter, using one layout
 * that holds both an outgoing (self) block and an incoming (other) block. For each message,
 * convert picks the block with isSelf and switches on the element type. For custom messages it
 * also switches on the msgType that Gson parses from the payload into CustomMsgBean. Each branch
 * toggles which sub-views are visible and fills them with text, labels, images and dice GIFs
 * through ImageLoadHelper. Call messages are decoded by the SDK signaling manager to pick a status
 * label, and gift wording depends on the guild id stored in SpConfigUtils. Child clicks and long
 * clicks go to the base adapter's listeners for the host screen, while sound rows call the
 * onPlaySoundListener set through setOnPlaySoundListener.
 */
package com.elvevan.yyml.ui.activity.chatim;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.elvevan.yyml.R;
import com.elvevan.yyml.helper.ImageLoadHelper;
import com.elvevan.yyml.other.ConstantUtils;
import com.elvevan.yyml.sp.SpConfigUtils;
import com.elvevan.yyml.ui.bean.CustomMsgBean;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMSignalingInfo;

import java.util.List;

/**
 * Each adapter position holds one V2TIMMessage. The base adapter inflates the single layout given
 * to the constructor for every row and calls convert to bind it, so self and other rows share one
 * view tree and differ only in which views are visible.
 */
public class ChatImListAdapter extends BaseQuickAdapter<V2TIMMessage, BaseViewHolder> {


    /**
     * layoutResId must contain every view id used in convert for both the self and the other
     * block, because convert looks many of them up on every bind. data is the message list the
     * base adapter shows.
     */
    public ChatImListAdapter(int layoutResId, List<V2TIMMessage>  data) {
        super(layoutResId, data);
    }

    /**
     * Callback for sound rows. It receives the bound message and the speaker ImageView of the
     * block whose sound area was tapped.
     */
    public interface onPlaySoundListener {
        void play(V2TIMMessage v2TIMMessage, ImageView voiceIv);
    }


    /**
     * Stored by setOnPlaySoundListener and read only inside the sound-area click handlers created
     * in convert, so it must be set before a sound row can be tapped.
     */
    private onPlaySoundListener onPlaySoundListener;

    /**
     * Replaces any listener set earlier. Handlers already attached to rows read this field when
     * they fire, so a new listener takes effect without rebinding.
     */
    public void setOnPlaySoundListener(ChatImListAdapter.onPlaySoundListener onPlaySoundListener) {
        this.onPlaySoundListener = onPlaySoundListener;
    }

    /**
     * Runs for each row the base adapter binds, including recycled rows that still show an earlier
     * message's state. That is why each branch sets the visibility of its sibling views instead of
     * relying on layout defaults.
     */
    @Override
    protected void convert(BaseViewHolder helper, V2TIMMessage item) {

        // A null entry returns before any view is touched, so the row keeps whatever it showed
        // before.
        if (item == null) {
            return;
        }



        // isSelf sends outgoing messages to the self block and all others to the other block. One
        // block is shown and the other hidden here, although later branches may hide the chosen
        // block again.
        if (item.isSelf()) {
            // The block is shown again on every bind because tip messages without call data and
            // self friend-application messages hide it. Without this, a recycled row would stay
            // hidden.
            helper.getView(R.id.chat_im_self_ll).setVisibility(View.VISIBLE);
            helper.getView(R.id.chat_im_other_ll).setVisibility(View.GONE);
            // The SDK timestamp is in seconds. The cast makes the multiplication by 1000 run in
            // long arithmetic, so 1,000 seconds becomes 1,000,000 milliseconds before
            // ConstantUtils.getDateToTime formats it.
            helper.setText(R.id.chat_im_self_msg_time, ConstantUtils.getDateToTime(((long) item.getTimestamp()) * 1000));
            Log.e("===消息类型==", item.getElemType() + "");
            // The element type picks the single child of the self bubble to show. Types not listed
            // reach default, which changes no child views.
            switch (item.getElemType()) {

                case 1:     //文本消息
                    helper.getView(R.id.chat_im_self_msg_info).setVisibility(View.VISIBLE);
                    helper.getView(R.id.chat_im_self_msg_icon).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_msg_emoji).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_gift_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_call_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_msg_emoji).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_cp_gift_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_sifter_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_sound_ll).setVisibility(View.GONE);
                    // Only the text view gets content. The lines above hide every other child, so
                    // a recycled image or gift row does not show through.
                    helper.setText(R.id.chat_im_self_msg_info, item.getTextElem().getText());
                    break;
                case 3:     //图片消息

                    helper.getView(R.id.chat_im_self_msg_info).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_msg_icon).setVisibility(View.VISIBLE);
                    helper.getView(R.id.chat_im_self_gift_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_call_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_msg_emoji).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_cp_gift_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_sifter_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_sound_ll).setVisibility(View.GONE);

                    // Self images load from the image element's path into the corner-rounded icon
                    // view.
                    ImageLoadHelper.glideShowCornerImageWithUrl(mContext,item.getImageElem().getPath(),
                            (ImageView) helper.getView(R.id.chat_im_self_msg_icon));
                    break;
                case 4:     //语音消息

                    helper.getView(R.id.chat_im_self_msg_info).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_msg_icon).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_msg_emoji).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_gift_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_call_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_cp_gift_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_sifter_ll).setVisibility(View.GONE);

                    helper.getView(R.id.chat_im_self_sound_ll).setVisibility(View.VISIBLE);

                    // The duration gets an s suffix, so a 7-second clip reads 7s. The speaker icon
                    // inside this block is passed to the play callback on tap.
                    helper.setText(R.id.chat_im_self_sound_time,item.getSoundElem().getDuration()+"s");
                    Log.e("语音消息：1",new Gson().toJson(item.getSoundElem()));
                    break;
                // Only the text, image and sound views are reset here. The remaining children are
                // set by the msgType branch below, and each branch sets its own group.
                case 2:     //自定义消息
                    helper.getView(R.id.chat_im_self_msg_info).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_msg_icon).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_self_sound_ll).setVisibility(View.GONE);

                    // The custom element's raw bytes become a String in the platform default
                    // charset, and Gson maps the JSON onto CustomMsgBean. Its msgType then picks
                    // the inner branch.
                    CustomMsgBean infoBean = new Gson().fromJson(new String(item.getCustomElem().getData()), CustomMsgBean.class);

                    // 礼物消息 表情消息  自定义提示消息
                    switch (infoBean.getMsgType()) {
                        case 0:     //提示消息

                            helper.getView(R.id.chat_im_self_msg_emoji).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_cp_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_sifter_ll).setVisibility(View.GONE);
                            // The signaling manager is queried only when the raw payload text
                            // contains actionType. Any other tip message hides the whole self
                            // block instead of showing an empty bubble.
                            if (new String(item.getCustomElem().getData()).contains("actionType")) {
                                // getSignalingInfo decodes the call data carried by the message,
                                // and its action type picks the label shown in the call row.
                                V2TIMSignalingInfo v2TIMSignalingInfo = V2TIMManager.getSignalingManager().getSignalingInfo(item);
                                // Action type 5 shows the call-ended label, 2 or 4 the cancelled
                                // label, 3 the label saying the other side declined, and 1 the
                                // call-started label.
                                if (v2TIMSignalingInfo.getActionType() == 5) {
                                    helper.getView(R.id.chat_im_self_call_ll).setVisibility(View.VISIBLE);
                                    helper.setText(R.id.chat_im_self_call_tv, "通话已结束");
                                    // These breaks leave the msgType switch, not the element-type
                                    // switch, so they have the same effect as reaching the break
                                    // after the if chain.
                                    break;
                                } else if (v2TIMSignalingInfo.getActionType() == 2 || v2TIMSignalingInfo.getActionType() == 4) {
                                    helper.getView(R.id.chat_im_self_call_ll).setVisibility(View.VISIBLE);
                                    helper.setText(R.id.chat_im_self_call_tv, "已取消");
                                    break;
                                } else if (v2TIMSignalingInfo.getActionType() == 3) {
                                    helper.getView(R.id.chat_im_self_call_ll).setVisibility(View.VISIBLE);
                                    helper.setText(R.id.chat_im_self_call_tv, "对方已拒绝");
                                    break;
                                } else if (v2TIMSignalingInfo.getActionType() == 1) {
                                    helper.getView(R.id.chat_im_self_call_ll).setVisibility(View.VISIBLE);
                                    helper.setText(R.id.chat_im_self_call_tv, "发起通话");
                                    break;
                                }
                            }else {
                                helper.getView(R.id.chat_im_self_ll).setVisibility(View.GONE);
                            }
                            break;
                        case 1:  //表情消息
                            // Emoji messages show only the emoji view and load the payload's
                            // emojiImageUrl into it with rounded corners.
                            helper.getView(R.id.chat_im_self_msg_emoji).setVisibility(View.VISIBLE);
                            helper.getView(R.id.chat_im_self_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_call_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_cp_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_sifter_ll).setVisibility(View.GONE);

                            ImageLoadHelper.glideShowCornerImageWithUrl(mContext,infoBean.getEmojiImageUrl(), (ImageView) helper.getView(R.id.chat_im_self_msg_emoji));
                            break;
                        case 2:     //礼物消息

                            helper.getView(R.id.chat_im_self_msg_emoji).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_gift_ll).setVisibility(View.VISIBLE);
                            helper.getView(R.id.chat_im_self_cp_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_call_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_sifter_ll).setVisibility(View.GONE);

                            // A positive stored guild id changes the prefix from 送出 to 索要. For
                            // example, gift name Rose, number 3 and guild id 0 give 送出Rose in the
                            // name view and *3 in the number view.
                            if (SpConfigUtils.getGuildId() > 0) {
                                helper.setText(R.id.chat_im_self_gift_name, "索要" + infoBean.getGiftName())
                                        .setText(R.id.chat_im_self_gift_number, "*" + infoBean.getGiftNumber());
                            } else {
                                helper.setText(R.id.chat_im_self_gift_name, "送出" + infoBean.getGiftName())
                                        .setText(R.id.chat_im_self_gift_number, "*" + infoBean.getGiftNumber());
                            }
                            // The gift picture comes from the payload's giftUrl, not from the
                            // message itself.
                            ImageLoadHelper.glideShowCornerImageWithUrl(mContext, infoBean.getGiftUrl(), (ImageView) helper.getView(R.id.chat_im_self_gift_iv));
                            break;

                        case 4:     //cp礼物消息

                            helper.getView(R.id.chat_im_self_msg_emoji).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_call_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_sifter_ll).setVisibility(View.GONE);
                            // The cp gift card puts name and count in one view, so the same
                            // example gives 送出Rose*3 instead of two separate views.
                            helper.getView(R.id.chat_im_self_cp_gift_ll).setVisibility(View.VISIBLE);

                            if (SpConfigUtils.getGuildId() > 0) {
                                helper.setText(R.id.chat_im_self_cp_gift_name, "索要" + infoBean.getGiftName() + "*" + infoBean.getGiftNumber());
                            } else {
                                helper.setText(R.id.chat_im_self_cp_gift_name, "送出" + infoBean.getGiftName() + "*" + infoBean.getGiftNumber());
                            }

                            // On the self side the sender's icon fills the self slot and the other
                            // user's icon fills the other slot. The other block swaps these two
                            // payload fields.
                            ImageLoadHelper.glideShowCircleImageWithUrl(mContext,infoBean.getSendUserIcon(), (ImageView) helper.getView(R.id.chat_im_self_cp_gift_self_icon));
                            ImageLoadHelper.glideShowCircleImageWithUrl(mContext, infoBean.getOtherUserIcon(), (ImageView) helper.getView(R.id.chat_im_self_cp_gift_other_icon));
                            ImageLoadHelper.glideShowCornerImageWithUrl(mContext, infoBean.getGiftUrl(), (ImageView) helper.getView(R.id.chat_im_self_cp_gift_icon));
                            break;

                        case 3:     //申请好友消息
                            // Friend-application messages are not drawn on the self side; the
                            // whole self block is hidden and stays hidden until a later bind shows
                            // it again.
                            helper.getView(R.id.chat_im_self_ll).setVisibility(View.GONE);
                            break;
                        case 5:     //摇色子宝箱结果通知消息

                            helper.getView(R.id.chat_im_self_msg_emoji).setVisibility(View.VISIBLE);
                            helper.getView(R.id.chat_im_self_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_call_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_cp_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_sifter_ll).setVisibility(View.GONE);
                            // Point values 1 to 6 each load the matching sifter GIF resource into
                            // the emoji view made visible above, with a null final argument. Any
                            // other value loads nothing into it.
                            switch (infoBean.getPoint()) {
                                case 1:
                                    ImageLoadHelper.glideShowGifNotDiskWithReOne(mContext,R.drawable.sifter1,
                                            (ImageView)helper.getView(R.id.chat_im_self_msg_emoji),null);
                                    break;
                                case 2:
                                    ImageLoadHelper.glideShowGifNotDiskWithReOne(mContext,R.drawable.sifter2,
                                            (ImageView)helper.getView(R.id.chat_im_self_msg_emoji),null);
                                    break;
                                case 3:
                                    ImageLoadHelper.glideShowGifNotDiskWithReOne(mContext,R.drawable.sifter3,
                                            (ImageView)helper.getView(R.id.chat_im_self_msg_emoji),null);
                                    break;
                                case 4:
                                    ImageLoadHelper.glideShowGifNotDiskWithReOne(mContext,R.drawable.sifter4,
                                            (ImageView)helper.getView(R.id.chat_im_self_msg_emoji),null);
                                    break;
                                case 5:
                                    ImageLoadHelper.glideShowGifNotDiskWithReOne(mContext,R.drawable.sifter5,
                                            (ImageView)helper.getView(R.id.chat_im_self_msg_emoji),null);
                                    break;
                                case 6:
                                    ImageLoadHelper.glideShowGifNotDiskWithReOne(mContext,R.drawable.sifter6,
                                            (ImageView)helper.getView(R.id.chat_im_self_msg_emoji),null);
                                    break;
                            }
                            break;
                        case 6:     //宝箱摇色子

                            helper.getView(R.id.chat_im_self_msg_emoji).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_call_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_self_cp_gift_ll).setVisibility(View.GONE);
                            // Only the dice container is shown, with no dynamic content bound. Its
                            // taps reach the host through the child-click registration at the end
                            // of convert.
                            helper.getView(R.id.chat_im_self_sifter_ll).setVisibility(View.VISIBLE);
                            break;

                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }

            // Every self message that reaches this line gets its avatar from the locally stored
            // profile in SpConfigUtils, not from the message.
            ImageLoadHelper.glideShowCircleImageWithUrl(mContext,SpConfigUtils.getAvatar(), (ImageView) helper.getView(R.id.chat_im_self_user_icon));
        } else {
            // The other block mirrors the self logic but also manages the friend-application card,
            // which appears only on this side.
            helper.getView(R.id.chat_im_self_ll).setVisibility(View.GONE);
            helper.getView(R.id.chat_im_other_ll).setVisibility(View.VISIBLE);
            // Same seconds-to-milliseconds conversion as the self timestamp.
            helper.setText(R.id.chat_im_other_msg_time, ConstantUtils.getDateToTime(((long) item.getTimestamp()) * 1000));

            switch (item.getElemType()) {

                case 1:     //文本消息

                    helper.getView(R.id.chat_im_other_msg_info).setVisibility(View.VISIBLE);
                    helper.getView(R.id.chat_im_other_msg_icon).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_msg_emoji).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_gift_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_call_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_cp_gift_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_sifter_ll).setVisibility(View.GONE);
                    // The friend-application card is hidden in every branch except msgType 3, so a
                    // recycled application row does not leak into a text row.
                    helper.getView(R.id.chat_im_friend_application).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_sound_ll).setVisibility(View.GONE);

                    helper.setText(R.id.chat_im_other_msg_info, item.getTextElem().getText());
                    break;
                case 3:     //图片消息

                    helper.getView(R.id.chat_im_other_cp_gift_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_msg_info).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_msg_icon).setVisibility(View.VISIBLE);
                    helper.getView(R.id.chat_im_other_msg_emoji).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_gift_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_call_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_sifter_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_friend_application).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_sound_ll).setVisibility(View.GONE);

                    // Incoming images load the URL at index 1 of the element's image list, while
                    // the self side uses the element's path.
                    ImageLoadHelper.glideShowCornerImageWithUrl(mContext,item.getImageElem().getImageList().get(1).getUrl(),
                            (ImageView) helper.getView(R.id.chat_im_other_msg_icon));

                    break;
                case 4:     //语音消息

                    helper.getView(R.id.chat_im_other_msg_info).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_msg_icon).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_sound_ll).setVisibility(View.GONE);

                    helper.getView(R.id.chat_im_other_cp_gift_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_msg_emoji).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_gift_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_call_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_sifter_ll).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_friend_application).setVisibility(View.GONE);

                    // The sound block is hidden in the group above and shown again here, so it
                    // ends up visible.
                    helper.getView(R.id.chat_im_other_sound_ll).setVisibility(View.VISIBLE);
                    helper.setText(R.id.chat_im_other_sound_time,item.getSoundElem().getDuration()+"s");
                    Log.e("语音消息：",new Gson().toJson(item.getSoundElem()));

                    break;
                case 2:     //自定义消息

                    helper.getView(R.id.chat_im_other_msg_info).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_msg_icon).setVisibility(View.GONE);
                    helper.getView(R.id.chat_im_other_sound_ll).setVisibility(View.GONE);

                    // Parsed the same way as on the self side, into a separate local.
                    CustomMsgBean otherInfoBean = new Gson().fromJson(new String(item.getCustomElem().getData()), CustomMsgBean.class);

                    // 礼物消息 表情消息  自定义提示消息
                    switch (otherInfoBean.getMsgType()) {
                        case 0:     //提示消息

                            helper.getView(R.id.chat_im_other_msg_emoji).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_cp_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_sifter_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_friend_application).setVisibility(View.GONE);
                            // Same actionType test as on the self side. Here a tip without call
                            // data hides the whole other block.
                            if (new String(item.getCustomElem().getData()).contains("actionType")) {
                                V2TIMSignalingInfo v2TIMSignalingInfo = V2TIMManager.getSignalingManager().getSignalingInfo(item);
                                if (v2TIMSignalingInfo.getActionType() == 5) {
                                    helper.getView(R.id.chat_im_other_call_ll).setVisibility(View.VISIBLE);
                                    helper.setText(R.id.chat_im_other_call_tv, "通话已结束");
                                    break;
                                } else if (v2TIMSignalingInfo.getActionType() == 2 || v2TIMSignalingInfo.getActionType() == 4) {
                                    helper.getView(R.id.chat_im_other_call_ll).setVisibility(View.VISIBLE);
                                    helper.setText(R.id.chat_im_other_call_tv, "已取消");
                                    break;
                                } else if (v2TIMSignalingInfo.getActionType() == 3) {
                                    helper.getView(R.id.chat_im_other_call_ll).setVisibility(View.VISIBLE);
                                    // On this side, action type 3 shows 已拒绝 and action type 1
                                    // shows 发起语音通话, wording that differs from the self side.
                                    helper.setText(R.id.chat_im_other_call_tv, "已拒绝");
                                    break;
                                } else if (v2TIMSignalingInfo.getActionType() == 1) {
                                    helper.getView(R.id.chat_im_other_call_ll).setVisibility(View.VISIBLE);
                                    helper.setText(R.id.chat_im_other_call_tv, "发起语音通话");
                                    break;
                                }
                            }else {
                                helper.getView(R.id.chat_im_other_ll).setVisibility(View.GONE);
                            }
                            break;
                        case 1:  //表情消息
                            helper.getView(R.id.chat_im_other_msg_emoji).setVisibility(View.VISIBLE);
                            helper.getView(R.id.chat_im_other_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_friend_application).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_call_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_cp_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_sifter_ll).setVisibility(View.GONE);

                            // Same emoji loading as the self side, into the other block's emoji
                            // view.
                            ImageLoadHelper.glideShowCornerImageWithUrl(mContext,otherInfoBean.getEmojiImageUrl(), (ImageView) helper.getView(R.id.chat_im_other_msg_emoji));
                            break;
                        case 2:     //礼物消息

                            helper.getView(R.id.chat_im_other_msg_emoji).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_gift_ll).setVisibility(View.VISIBLE);
                            helper.getView(R.id.chat_im_friend_application).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_call_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_sifter_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_cp_gift_ll).setVisibility(View.GONE);

                            // Incoming gift prefix is 收到 when the stored guild id is positive and
                            // 索要 otherwise. For example, guild id 5 with gift Rose and number 2
                            // gives 收到Rose and *2.
                            if (SpConfigUtils.getGuildId() > 0) {
                                helper.setText(R.id.chat_im_other_gift_name, "收到" + otherInfoBean.getGiftName())
                                        .setText(R.id.chat_im_other_gift_number, "*" + otherInfoBean.getGiftNumber());
                            } else {
                                helper.setText(R.id.chat_im_other_gift_name, "索要" + otherInfoBean.getGiftName())
                                        .setText(R.id.chat_im_other_gift_number, "*" + otherInfoBean.getGiftNumber());
                            }

                            ImageLoadHelper.glideShowCornerImageWithUrl(mContext,otherInfoBean.getGiftUrl(), (ImageView) helper.getView(R.id.chat_im_other_gift_iv));
                            break;
                        case 4:     //cp礼物消息

                            helper.getView(R.id.chat_im_other_cp_gift_ll).setVisibility(View.VISIBLE);
                            helper.getView(R.id.chat_im_other_msg_emoji).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_sifter_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_friend_application).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_call_ll).setVisibility(View.GONE);

                            if (SpConfigUtils.getGuildId() > 0) {
                                // Name and count share one view here too, for example 收到Rose*2
                                // when the guild id is positive.
                                helper.setText(R.id.chat_im_other_cp_gift_name, "收到" + otherInfoBean.getGiftName() + "*" + otherInfoBean.getGiftNumber());
                            } else {
                                helper.setText(R.id.chat_im_other_cp_gift_name, "索要" + otherInfoBean.getGiftName() + "*" + otherInfoBean.getGiftNumber());
                            }
                            // The payload's other-user icon goes into the self slot and the sender
                            // icon into the other slot, the reverse of the self block.
                            ImageLoadHelper.glideShowCircleImageWithUrl(mContext,otherInfoBean.getOtherUserIcon(), (ImageView) helper.getView(R.id.chat_im_other_cp_gift_self_icon));
                            ImageLoadHelper.glideShowCircleImageWithUrl(mContext,otherInfoBean.getSendUserIcon(), (ImageView) helper.getView(R.id.chat_im_other_cp_gift_other_icon));
                            ImageLoadHelper.glideShowCornerImageWithUrl(mContext,otherInfoBean.getGiftUrl(), (ImageView) helper.getView(R.id.chat_im_other_cp_gift_icon));
                            break;

                        case 3:     //申请好友消息
                            helper.getView(R.id.chat_im_other_msg_emoji).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_gift_ll).setVisibility(View.GONE);
                            // Only this side shows the application card. Its refuse and agree
                            // buttons are child-click targets registered below.
                            helper.getView(R.id.chat_im_friend_application).setVisibility(View.VISIBLE);
                            helper.getView(R.id.chat_im_other_sifter_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_call_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_cp_gift_ll).setVisibility(View.GONE);
                            // friendApplicationType 0 shows the title and the normal buttons
                            // block. Types 1 and 2 hide both and show the done area with a fixed
                            // text: already friends for 1, request declined for 2. Other values
                            // leave these three views unchanged.
                            if (otherInfoBean.getFriendApplicationType() == 0) {
                                helper.getView(R.id.chat_im_friend_application_title).setVisibility(View.VISIBLE);
                                helper.getView(R.id.chat_im_friend_application_normal_ll).setVisibility(View.VISIBLE);
                                helper.getView(R.id.chat_im_friend_application_done_ll).setVisibility(View.GONE);
                            } else if (otherInfoBean.getFriendApplicationType() == 1) {
                                helper.getView(R.id.chat_im_friend_application_title).setVisibility(View.GONE);
                                helper.getView(R.id.chat_im_friend_application_normal_ll).setVisibility(View.GONE);
                                helper.getView(R.id.chat_im_friend_application_done_ll).setVisibility(View.VISIBLE);
                                helper.setText(R.id.chat_im_friend_application_done_tv, "我们已经好友了，一起来聊天吧。");
                            } else if (otherInfoBean.getFriendApplicationType() == 2) {
                                helper.getView(R.id.chat_im_friend_application_title).setVisibility(View.GONE);
                                helper.getView(R.id.chat_im_friend_application_normal_ll).setVisibility(View.GONE);
                                helper.getView(R.id.chat_im_friend_application_done_ll).setVisibility(View.VISIBLE);
                                helper.setText(R.id.chat_im_friend_application_done_tv, "对方已拒绝你的好友申请");
                            }
                            break;
                        case 5:     //摇色子宝箱结果通知消息
                            // Same dice-result mapping as the self side, using the other block's
                            // emoji view.
                            helper.getView(R.id.chat_im_other_msg_emoji).setVisibility(View.VISIBLE);
                            helper.getView(R.id.chat_im_other_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_friend_application).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_call_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_cp_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_sifter_ll).setVisibility(View.GONE);

                            switch (otherInfoBean.getPoint()) {
                                case 1:
                                    ImageLoadHelper.glideShowGifNotDiskWithReOne(mContext,R.drawable.sifter1,
                                            (ImageView)helper.getView(R.id.chat_im_other_msg_emoji),null);
                                    break;
                                case 2:
                                    ImageLoadHelper.glideShowGifNotDiskWithReOne(mContext,R.drawable.sifter2,
                                            (ImageView)helper.getView(R.id.chat_im_other_msg_emoji),null);
                                    break;
                                case 3:
                                    ImageLoadHelper.glideShowGifNotDiskWithReOne(mContext,R.drawable.sifter3,
                                            (ImageView)helper.getView(R.id.chat_im_other_msg_emoji),null);
                                    break;
                                case 4:
                                    ImageLoadHelper.glideShowGifNotDiskWithReOne(mContext,R.drawable.sifter4,
                                            (ImageView)helper.getView(R.id.chat_im_other_msg_emoji),null);
                                    break;
                                case 5:
                                    ImageLoadHelper.glideShowGifNotDiskWithReOne(mContext,R.drawable.sifter5,
                                            (ImageView)helper.getView(R.id.chat_im_other_msg_emoji),null);
                                    break;
                                case 6:
                                    ImageLoadHelper.glideShowGifNotDiskWithReOne(mContext,R.drawable.sifter6,
                                            (ImageView)helper.getView(R.id.chat_im_other_msg_emoji),null);
                                    break;
                            }
                            break;
                        case 6:     //宝箱摇色子

                            helper.getView(R.id.chat_im_other_cp_gift_ll).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_msg_emoji).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_gift_ll).setVisibility(View.GONE);
                            // Only the other block's dice container is shown; all other children,
                            // including the application card, are hidden.
                            helper.getView(R.id.chat_im_other_sifter_ll).setVisibility(View.VISIBLE);
                            helper.getView(R.id.chat_im_friend_application).setVisibility(View.GONE);
                            helper.getView(R.id.chat_im_other_call_ll).setVisibility(View.GONE);
                            break;

                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }


            // A sender id equal to sendmessage shows the bundled notice icon through the resource
            // loader. Every other incoming sender's face URL is loaded as a circle.
            if (item.getSender().equals("sendmessage")) {
                ImageLoadHelper.glideShowImageWithResourceyuanxing(mContext,R.mipmap.mes_notice,
                        (ImageView) helper.getView(R.id.chat_im_other_user_icon));
            } else {
                ImageLoadHelper.glideShowCircleImageWithUrl(mContext,item.getFaceUrl(), (ImageView) helper.getView(R.id.chat_im_other_user_icon));
            }
        }

        // Child-click ids from both blocks are registered on every row, whichever block is
        // visible. The base adapter reports taps on them to its item-child click listener, where
        // the host tells them apart by view id.
        helper.addOnClickListener(R.id.chat_im_other_user_icon)
                .addOnClickListener(R.id.chat_im_friend_application_refuse)
                .addOnClickListener(R.id.chat_im_friend_application_agree)
                .addOnClickListener(R.id.chat_im_self_msg_icon)
                .addOnClickListener(R.id.chat_im_other_msg_icon)
                .addOnClickListener(R.id.chat_im_self_gift_ll)
                .addOnClickListener(R.id.chat_im_self_cp_gift_ll)
                .addOnClickListener(R.id.chat_im_other_cp_gift_ll)
                .addOnClickListener(R.id.chat_im_other_cp_gift_icon)
                .addOnClickListener(R.id.chat_im_self_cp_gift_icon)
                .addOnClickListener(R.id.chat_im_other_gift_ll)
                .addOnClickListener(R.id.chat_im_other_sifter_ll)
                .addOnClickListener(R.id.chat_im_self_sifter_ll);
        // Long presses are registered only for the self text, self emoji and self sound-duration
        // views, so incoming messages have no long-press targets here.
        helper.addOnLongClickListener(R.id.chat_im_self_msg_info)
                .addOnLongClickListener(R.id.chat_im_self_msg_emoji)
                .addOnLongClickListener(R.id.chat_im_self_sound_time);


        // A new listener replaces the old one on each bind, so a recycled row plays the message
        // now bound to it. The item and helper are captured from this call of convert.
        helper.getView(R.id.chat_im_self_sound_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaySoundListener.play(item, (ImageView) helper.getView(R.id.chat_im_self_sound_iv));
            }
        });

        // Same as the self handler, but it passes the other block's speaker ImageView to the
        // callback.
        helper.getView(R.id.chat_im_other_sound_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlaySoundListener.play(item, (ImageView) helper.getView(R.id.chat_im_other_sound_iv));
            }
        });

    }
    /**
     * Returns true only when the signaling manager decodes a non-null V2TIMSignalingInfo from the
     * message, because instanceof is false for null.
     */
    private boolean checkSignLineInfo(V2TIMMessage message) {
        // 判断消息能否解析出信令信息
        V2TIMSignalingInfo v2TIMSignalingInfo = V2TIMManager.getSignalingManager().getSignalingInfo(message);
        if (v2TIMSignalingInfo instanceof V2TIMSignalingInfo) {
            return true;
        } else {
            return false;
        }
    }

}
