/* Stand-in for OpenInstall's AppData: the custom data bound to an install, as a JSON string. */
package com.fm.openinstall.model;

public class AppData {
    public String data;
}
