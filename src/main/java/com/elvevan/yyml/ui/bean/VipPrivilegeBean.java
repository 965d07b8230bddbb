/*
 * Read-only VIP status: nickname, avatar, an int vip_level and a long end_time.
 */
package com.elvevan.yyml.ui.bean;

public class VipPrivilegeBean {
    private String nickname;
    private String avatar;
    private int vip_level;
    /**
     * A long timestamp whose unit this class does not fix; 0 when never filled.
     */
    private long end_time;

    public String getNickname() {
        return nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public int getVip_level() {
        return vip_level;
    }

    public long getEnd_time() {
        return end_time;
    }
}
