package com.elvevan.yyml.other;

import android.net.Uri;

import com.blankj.utilcode.util.Utils;

public final class FileUtil {

    private FileUtil() {}

    /**
     * A file path for a file or content uri, using the application context; see
     * {@link com.elvevan.yyml.helper.FileUtil#getPathAbove19}.
     */
    public static String getPathFromUri(Uri uri) {
        return com.elvevan.yyml.helper.FileUtil.getPathAbove19(Utils.getApp(), uri);
    }
}
