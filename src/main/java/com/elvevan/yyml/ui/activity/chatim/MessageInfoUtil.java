/*
 * Builds outgoing chat messages of four kinds (text, custom JSON, image and audio) by pairing an
 * IM SDK V2TIMMessage with a MessageInfo that the chat screen renders. Each builder first creates
 * the SDK message through the SDK's message manager. It then fills the MessageInfo with the same
 * shared fields: sent by self, sender set to the current login user, time in whole seconds, a
 * preview string in extra, and a numeric type code. The SDK must be logged in before any builder
 * runs, because the sender is read from getLoginUser.
 */
package com.elvevan.yyml.ui.activity.chatim;

import android.net.Uri;

import com.elvevan.yyml.other.FileUtil;
import com.elvevan.yyml.other.ImageUtil;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

public class MessageInfoUtil {
    private static final String TAG = MessageInfoUtil.class.getSimpleName();

    public static MessageInfo buildTextMessage(String msg) {
        MessageInfo info = new MessageInfo();
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createTextMessage(msg);
        // For text, extra holds the message text itself. The other builders put a fixed bracketed
        // placeholder there instead.
        info.setExtra(msg);
        // The time is stored in seconds, not milliseconds. Integer division truncates, so 12999 ms
        // becomes 12.
        info.setMsgTime(System.currentTimeMillis() / 1000);
        info.setSelf(true);
        info.setTimMessage(v2TIMMessage);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        // 文本消息
        info.setMsgType(0);
        return info;
    }

    public static MessageInfo buildCustomMessage(String jsonString) {
        MessageInfo info = new MessageInfo();

        // getBytes() encodes the JSON with the platform default charset, which is UTF-8 on
        // Android.
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createCustomMessage(jsonString.getBytes());
        info.setSelf(true);
        info.setTimMessage(v2TIMMessage);
        info.setMsgTime(System.currentTimeMillis() / 1000);
        // 自定义消息
        info.setMsgType(128);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        info.setExtra("[自定义消息]");
        return info;
    }


    /**
     * 封装图片消息
     *
     * @param uirs 图片的 uri
     * @param gif
     * @return
     */
    public static MessageInfo buildImageMessage(Uri uirs, boolean gif) {
        MessageInfo info = new MessageInfo();
        // The SDK needs a file path to create the image message. The Uri is still kept on the
        // MessageInfo alongside the path.
        String path = FileUtil.getPathFromUri(uirs);
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createImageMessage(path);
        info.setDataUri(uirs);
        // 获取图片宽高
        int[] imageSize = ImageUtil.getImageSize(uirs);
        info.setDataPath(path);
        info.setImgWidth(imageSize[0]);
        info.setImgHeight(imageSize[1]);
        info.setSelf(true);
        info.setTimMessage(v2TIMMessage);
        info.setExtra("[图片]");
        info.setMsgTime(System.currentTimeMillis() / 1000);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        // 图片消息
        info.setMsgType(32);
        return info;
    }

    public static MessageInfo buildAudioMessage(String audioPath, int duration) {
        MessageInfo info = new MessageInfo();
        // duration arrives in milliseconds, and the SDK gets whole seconds, truncated: 2999 ms
        // becomes 2, and anything under 1000 ms becomes 0.
        V2TIMMessage v2TIMMessage = V2TIMManager.getMessageManager().createSoundMessage(audioPath, duration / 1000);

        info.setDataPath(audioPath);
        info.setSelf(true);
        info.setTimMessage(v2TIMMessage);
        info.setExtra("[语音]");
        info.setMsgTime(System.currentTimeMillis() / 1000);
        info.setFromUser(V2TIMManager.getInstance().getLoginUser());
        // 语音消息
        info.setMsgType(48);
        return info;
    }

}
