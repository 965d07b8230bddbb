/*
 * Orders IM messages newest first by timestamp. A larger timestamp sorts earlier, and equal
 * timestamps compare as equal, so a stable sort keeps their input order.
 */
package com.elvevan.yyml.ui.activity.chatim;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.util.Comparator;

/**
 * 消息按时间戳从新到旧排序器
 */

public class TimeComparator implements Comparator<V2TIMMessage> {
    @Override
    public int compare(V2TIMMessage o1, V2TIMMessage o2) {
        if (o1.getTimestamp() < o2.getTimestamp()) {
            return 1;
        } else if (o1.getTimestamp() == o2.getTimestamp()) {
            return 0;
        } else {
            return -1;
        }


    }
}
