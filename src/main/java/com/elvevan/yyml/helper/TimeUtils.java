/*
 * Formats times as text: a millisecond count becomes minutes and seconds, and the current clock
 * time becomes a compact timestamp.
 */
package com.elvevan.yyml.helper;

import java.text.SimpleDateFormat;

public class TimeUtils {
    /**
     * 转化时间
     *
     * @param time 毫秒
     * @return 返回格式：00:00
     */
    public static String long2String(long time) {
        String timeString;
        int minute;
        int second;
        // Integer division drops the leftover milliseconds. For example, 65999 ms gives 65 s,
        // which is minute 1 and second 5, printed as "01:05".
        int totalSeconds = (int) (time / 1000);
        minute = totalSeconds / 60;
        second = totalSeconds % 60;
        if (minute < 10) {
            //分钟补0
            timeString = "0" + minute + ":";
        } else {
            timeString = minute + ":";
        }

        if (second < 10) {
            //秒补0
            timeString += "0" + second;
        } else {
            timeString += second;
        }
        return timeString;
    }

    public static String getCurrentTime(){
        // Produces fourteen digits, from year down to second, in the device's default time zone.
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmss");
        long time=System.currentTimeMillis();
        return dateFormat.format(time);
    }

}
