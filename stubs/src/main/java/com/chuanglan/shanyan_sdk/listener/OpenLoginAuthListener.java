/* Stand-in for the Shanyan SDK's OpenLoginAuthListener: receives whether the auth page opened as a code and a JSON string. */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void onResult(int code, String result);
}
