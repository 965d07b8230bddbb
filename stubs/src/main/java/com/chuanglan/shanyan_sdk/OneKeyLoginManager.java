/* Stand-in for the Shanyan carrier one-key sign-in SDK's OneKeyLoginManager. No carrier is asked and no page is
   shown. openLoginAuth reports the auth page open (1000), then answers the one-key listener: when the system
   property yyml.onekey.phone holds a phone number, with 1000 and {"token":"onekey-<phone>-<32 hex digits>"}.
   The phone number is the part between the first and the last '-', so the backend replacement can read it
   back when it exchanges the token. Without the property it answers 1011 and {"innerDesc":"..."}. */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

import org.json.JSONObject;

import java.util.UUID;

public final class OneKeyLoginManager {

    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    private OneKeyLoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        listener.onResult(1000, "{}");
    }

    /* There is no auth page to style. */
    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void openLoginAuth(boolean finishOnSuccess, OpenLoginAuthListener openListener,
                              OneKeyLoginListener oneKeyListener) {
        openListener.onResult(1000, "{}");
        String phone = System.getProperty("yyml.onekey.phone");
        if (phone == null || phone.isEmpty()) {
            oneKeyListener.onResult(1011, "{\"innerDesc\":\"未获取到本机号码\"}");
        } else {
            String token = "onekey-" + phone + "-" + UUID.randomUUID().toString().replace("-", "");
            oneKeyListener.onResult(1000, "{\"token\":" + JSONObject.quote(token) + "}");
        }
    }
}
