package com.elvevan.yyml.feature.home.room;

import androidx.core.content.ContextCompat;

import com.elvevan.yyml.common.MyApplication;

/** Resources where no context is at hand. */
public final class ResHelper {

    public static int getColor(int id) {
        return ContextCompat.getColor(MyApplication.getInstance(), id);
    }
}
