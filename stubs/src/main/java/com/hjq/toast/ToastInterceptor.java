/* Stand-in for the template library's ToastInterceptor (com.hjq.toast): decides whether a toast is dropped. */
package com.hjq.toast;

import android.text.TextUtils;
import android.widget.Toast;

public class ToastInterceptor {

    /** True drops the toast; empty text is dropped. */
    public boolean intercept(Toast toast, CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}
