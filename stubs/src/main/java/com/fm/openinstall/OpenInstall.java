/* Stand-in for the OpenInstall SDK: there is no install-attribution cloud, so every install reports empty
   custom data, the JSON "{}". */
package com.fm.openinstall;

import android.content.Context;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

public final class OpenInstall {

    /* Nothing to set up. */
    public static void init(Context context) {
    }

    public static void getInstall(AppInstallAdapter adapter) {
        AppData appData = new AppData();
        appData.data = "{}";
        adapter.onInstall(appData);
    }
}
