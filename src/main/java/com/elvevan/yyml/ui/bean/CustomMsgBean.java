/*
 * Holds one custom IM message body, serialized with Gson. msgType selects which of the other
 * fields apply, and the rest stay at their defaults. All fields are plain mutable values. Only the
 * friend application is transient, so it never reaches the JSON. cpGift and the friend application
 * can be set but have no getter here.
 */
package com.elvevan.yyml.ui.bean;

import com.tencent.imsdk.v2.V2TIMFriendAddApplication;

import java.util.List;

// IM custom message payload (Gson JSON); msgType 0 tip, 1 emoji, 2 gift, 3 friend request, 4 CP gift, 5 dice, 6 dice rules
public class CustomMsgBean {
    /**
     * Defaults to 0 when unset, so a payload missing this key reads as the first type in the list
     * above.
     */
    private int msgType;
    private String emojiName;
    private String emojiImageUrl;
    private String giftName;
    /**
     * The gift count is kept as text, so numeric use must parse it.
     */
    private String giftNumber;
    private String giftUrl;
    private String svgaGiftUrl;
    private String sendUserIcon;
    private String otherUserIcon;
    /**
     * An int flag with a setter only; its value goes into the JSON for the receiver.
     */
    private int cpGift;
    private int friendApplicationType;
    /**
     * Transient, so Gson leaves this SDK object out: a receiver gets friendApplicationType but
     * never the application itself.
     */
    private transient V2TIMFriendAddApplication v2TIMFriendAddApplication;
    private int point;
    private int pointResult;
    private int lastPoint;
    /**
     * Under Gson's default naming this field appears in the JSON under the key "mList", so
     * renaming the field changes the key.
     */
    private List<DiceRuleBean> mList;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public String getEmojiName() {
        return emojiName;
    }

    public void setEmojiName(String emojiName) {
        this.emojiName = emojiName;
    }

    public String getEmojiImageUrl() {
        return emojiImageUrl;
    }

    public void setEmojiImageUrl(String emojiImageUrl) {
        this.emojiImageUrl = emojiImageUrl;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftNumber() {
        return giftNumber;
    }

    public void setGiftNumber(String giftNumber) {
        this.giftNumber = giftNumber;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getSvgaGiftUrl() {
        return svgaGiftUrl;
    }

    public void setSvgaGiftUrl(String svgaGiftUrl) {
        this.svgaGiftUrl = svgaGiftUrl;
    }

    public String getSendUserIcon() {
        return sendUserIcon;
    }

    public void setSendUserIcon(String sendUserIcon) {
        this.sendUserIcon = sendUserIcon;
    }

    public String getOtherUserIcon() {
        return otherUserIcon;
    }

    public void setOtherUserIcon(String otherUserIcon) {
        this.otherUserIcon = otherUserIcon;
    }

    public void setCpGift(int cpGift) {
        this.cpGift = cpGift;
    }

    public int getFriendApplicationType() {
        return friendApplicationType;
    }

    public void setFriendApplicationType(int friendApplicationType) {
        this.friendApplicationType = friendApplicationType;
    }

    public void setV2TIMFriendAddApplication(V2TIMFriendAddApplication v2TIMFriendAddApplication) {
        this.v2TIMFriendAddApplication = v2TIMFriendAddApplication;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getPointResult() {
        return pointResult;
    }

    public void setPointResult(int pointResult) {
        this.pointResult = pointResult;
    }

    public int getLastPoint() {
        return lastPoint;
    }

    public void setLastPoint(int lastPoint) {
        this.lastPoint = lastPoint;
    }

    public List<DiceRuleBean> getmList() {
        return mList;
    }

    public void setmList(List<DiceRuleBean> mList) {
        this.mList = mList;
    }
}
