/*
 * Returns fixed build values from constant getters and keeps mutable static fields that hold room
 * details shared by every caller in the process.
 */
package com.elvevan.yyml.other;

public final class AppConfig {
    /**
     * 获取 App 版本号
     */
    public static String getVersionName() {
        return "2.0.2";
    }

    public static int getVersionCode() {
        return 21;
    }

    /**
     * 获取包名
     */
    public static String getPackageName() {
        return "com.elvevan.yyml";
    }

    /**
     * 获取 Bugly id
     */
    public static String getBuglyId() {
        return "YOUR_BUGLY_APP_ID";
    }

    /**
     * 获取服务器地址
     */
    public static String getBaseUrl() {
        return "https://test.app-server.example";
    }

    /**
     * 获取开发模式
     */
    public static boolean isDebug() {
        return false;
    }


    /**
     * Shared mutable state: the strings start empty and xToast starts false, and readers see these
     * values until something assigns them.
     */
    public static String xToastRoomID = "";
    public static String xToastRoomName = "";
    public static String xToastRoomUniqueId = "";
    public static String xToastRoomImage = "";
    public static String xToastRoomType = "";
    public static Boolean xToast = false;



    /**
     * All three are ints starting at 0, so an unassigned value cannot be told apart from a real 0.
     */
    public static int mRoomId = 0;
    public static int mRoomName = 0;
    public static int mRoomType = 0;
}
