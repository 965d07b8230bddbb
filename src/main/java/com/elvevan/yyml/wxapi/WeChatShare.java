/*
 * Shares a web link to WeChat as a card with a title, a description and a thumbnail built from a
 * bundled drawable. shareWeb creates an API object and stops with a toast if WeChat is not
 * installed. Otherwise it registers the app, builds the message, and sends it to a chat or to the
 * timeline depending on type.
 */
package com.elvevan.yyml.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.elvevan.yyml.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class WeChatShare {

    /**
     * @param mContext    上下文
     * @param url         链接地址
     * @param title       标题
     * @param description 内容
     * @param type        1 分享给好友 0朋友圈
     */
    public static void shareWeb(Context mContext, String url, String title, String description, int type) {
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
        if (!iwxapi.isWXAppInstalled()) {
            Toast.makeText(mContext, "您还没有安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.share_img);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The drawable is JPEG-encoded at quality 100 without scaling, so the thumbnail's size
        // depends entirely on the resource.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        msg.thumbData = output.toByteArray();//设置缩略图
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request tag; WeChat returns it in the
        // response's transaction field.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // Only 1 (chat) and 0 (timeline) set a scene; any other type sends the request without
        // this code setting one.
        if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == 0) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        iwxapi.sendReq(req);
    }

}
