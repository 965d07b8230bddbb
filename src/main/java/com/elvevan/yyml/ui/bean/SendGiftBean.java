/*
 * Holds a single is_cp flag as a String, not a boolean; null when never filled.
 */
package com.elvevan.yyml.ui.bean;

public class SendGiftBean {
    private String is_cp;

    public String getIs_cp() {
        return is_cp;
    }
}
