/* Stand-in for the Shanyan SDK: the listener OneKeyLoginManager.init answers, with a code and a JSON string. */
package com.chuanglan.shanyan_sdk.listener;

public interface InitListener {
    void onResult(int code, String result);
}
