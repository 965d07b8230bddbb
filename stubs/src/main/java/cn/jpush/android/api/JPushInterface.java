/* Stand-in for the JPush Android SDK's JPushInterface: there is no push cloud, so init only records the
   application context. */
package cn.jpush.android.api;

import android.content.Context;

public final class JPushInterface {

    static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
