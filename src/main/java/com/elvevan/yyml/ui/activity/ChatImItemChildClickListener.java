/*
 * Routes taps on child views inside chat message rows to an action chosen by the tapped view's id.
 * The actions open the chat partner's profile, preview an image, replay a gift animation, or open
 * the dice dialog. Custom messages carry a JSON payload in their custom element, which Gson parses
 * into CustomMsgBean. The listener reads and writes state on the owning ChatImActivity (chatImId,
 * svgaUtils, diceRuleDialog). For dice invitations it asks SQLiteHelperManager by message id
 * whether the invitation was already used.
 */
package com.elvevan.yyml.ui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elvevan.yyml.R;
import com.elvevan.yyml.aop.SingleClick;
import com.elvevan.yyml.feature.home.dynamic.PersonalCenterActivity;
import com.elvevan.yyml.helper.SQLiteHelperManager;
import com.elvevan.yyml.ui.bean.CustomMsgBean;
import com.elvevan.yyml.ui.dialog.DiceRuleDialog;
import com.google.gson.Gson;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

class ChatImItemChildClickListener implements BaseQuickAdapter.OnItemChildClickListener {
    final ChatImActivity activity;

    ChatImItemChildClickListener(ChatImActivity activity) {
        this.activity = activity;
    }

    @SingleClick
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's data item is cast to V2TIMMessage, and position indexes the adapter's data
        // list directly.
        V2TIMMessage v2TIMMessage = (V2TIMMessage) adapter.getData().get(position);
        switch (view.getId()){
            case R.id.chat_im_other_user_icon:
                Log.e("点击头像==",activity.chatImId+"");
                // The profile opened comes from the activity's chatImId, not from the tapped
                // message.
                PersonalCenterActivity.Companion.start("",activity.chatImId.toString());
                break;
            case R.id.chat_im_self_msg_icon:
            case R.id.chat_im_other_msg_icon:
                ArrayList<String> list = new ArrayList<>();
                // Only the local path of the image element goes into a one-item list, and the
                // preview starts at index 0.
                list.add(v2TIMMessage.getImageElem().getPath());
                ImagePreviewActivity.start(activity.getContext(), list, 0);//预览大图页面
                break;
            case R.id.chat_im_other_gift_ll:
            case R.id.chat_im_other_cp_gift_icon:
            case R.id.chat_im_other_cp_gift_ll:
            case R.id.chat_im_self_gift_ll:
            case R.id.chat_im_self_cp_gift_icon:
            case R.id.chat_im_self_cp_gift_ll:
                // Gift rows on both sides share this handler. The custom element bytes become a
                // String in the platform default charset and are parsed as JSON.
                CustomMsgBean gsonGift = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData()), CustomMsgBean.class);
                //播放礼物动画
                if (activity.svgaUtils!=null && !TextUtils.isEmpty(gsonGift.getSvgaGiftUrl())) {
                    // The animation plays only when the activity has an SVGA helper and the
                    // payload has a non-empty gift URL.
                    activity.svgaUtils.startAnimator(gsonGift.getSvgaGiftUrl());
                }
                break;
            case R.id.chat_im_friend_application_refuse:
                CustomMsgBean gsonFriend = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData()), CustomMsgBean.class);
                Log.e("添加好友发送时间：",v2TIMMessage.getTimestamp()+"");
                break;
            case R.id.chat_im_other_sifter_ll:
                CustomMsgBean gsonSifter = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData()), CustomMsgBean.class);
                // A stored record of type "2" marks an invitation already answered, so the dialog
                // opens in mode 3. The database lookup runs once for the null check and again for
                // the type.
                if (SQLiteHelperManager.getInstance().selectSifterForMsgId(v2TIMMessage.getMsgID()) != null
                        && SQLiteHelperManager.getInstance().selectSifterForMsgId(v2TIMMessage.getMsgID()).getType().equals("2")) {
                    activity.diceRuleDialog = new DiceRuleDialog(activity,R.style.home_vip_dialog, gsonSifter.getmList(),3);
                    activity.diceRuleDialog.show();
                } else {//未使用
                    // This is the age in seconds: current epoch millis / 1000 minus the message
                    // timestamp. For example, sent at 1000 and now 1301 gives 301, which is over
                    // 300 (5 minutes), so the expiry toast shows. An age of exactly 300 still
                    // opens the dialog.
                    long timestamp = new Date().getTime()/1000 - v2TIMMessage.getTimestamp();
                    Log.e("相差时间",v2TIMMessage.getTimestamp() + "===" +new Date().getTime()/1000);
                    if (timestamp > 300) {
                        activity.toast("该邀请超过5分钟，已过期");
                    } else {
                        // Mode 2 is the playable dialog, and its start callback performs the roll.
                        activity.diceRuleDialog = new DiceRuleDialog(activity,R.style.home_vip_dialog, gsonSifter.getmList(),2);
                        activity.diceRuleDialog.show();
                        activity.diceRuleDialog.setDiceRuleListener(new DiceRuleDialog.DiceRuleListener() {
                            @Override
                            public void refresh() {

                            }

                            @Override
                            public void play() {

                            }

                            @Override
                            public void start() {
                                // nextInt(6) yields 0..5, so the point is 1..6.
                                int point = new Random().nextInt(6) + 1;
                                CustomMsgBean gsonReturn = new CustomMsgBean();
                                gsonReturn.setMsgType(5);
                                gsonReturn.setPoint(point);
                                gsonReturn.setPointResult(point);
                                gsonReturn.setLastPoint(1);
                                gsonReturn.setmList(gsonSifter.getmList());
                                // The reply is a type 5 custom message with the roll as both point
                                // and result, plus the original list.
                                activity.sendCustomMsg(new Gson().toJson(gsonReturn));

                                // The invitation is marked "2" only after sending, so later taps
                                // on it take the mode 3 branch instead of rolling again.
                                SQLiteHelperManager.getInstance().update(v2TIMMessage.getMsgID(), "2");
                                activity.diceRuleDialog.dismiss();
                            }
                        });
                    }
                }
                break;
            case R.id.chat_im_self_sifter_ll:
                CustomMsgBean gsonSifterSelf = new Gson().fromJson(new String(v2TIMMessage.getCustomElem().getData()), CustomMsgBean.class);
                // The sender's own dice message always opens in mode 3, whatever its age or
                // database state.
                activity.diceRuleDialog = new DiceRuleDialog(activity,R.style.home_vip_dialog, gsonSifterSelf.getmList(),3);
                activity.diceRuleDialog.show();
                break;
        }
    }
}
