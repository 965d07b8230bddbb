/* Stand-in for the JPush Android SDK's JPushInterface: there is no push cloud, so init only records the
   application context, and a custom message pushed to the app reaches its receivers as the SDK's broadcast. */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

public final class JPushInterface {

    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    /** The push cloud delivers a custom message to the app started with init, in the app's category. */
    public static void receiveMessage(String message) {
        sContext.sendBroadcast(new Intent(ACTION_MESSAGE_RECEIVED).addCategory(sContext.getPackageName())
                .setPackage(sContext.getPackageName()).putExtra(EXTRA_MESSAGE, message));
    }
}
