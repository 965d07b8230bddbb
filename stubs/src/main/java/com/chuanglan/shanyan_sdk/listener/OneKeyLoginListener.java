/* Stand-in for the Shanyan SDK's OneKeyLoginListener: receives the one-key sign-in result (1000 with a token, or an error with innerDesc) as a code and a JSON string. */
package com.chuanglan.shanyan_sdk.listener;

public interface OneKeyLoginListener {
    void onResult(int code, String result);
}
