/*
 * Read-only team statistics: a guild name, a friends amount, friends flow for today, week and
 * month, a guild total, and today, week and month flow for members and for the leader. Every
 * figure is a String with its own getter, so callers parse before summing or comparing, and any
 * getter returns null when that figure was never filled.
 */
package com.elvevan.yyml.ui.bean;

public class TeamCaptainBean {
    private String guild_name;
    private String guild_friends_money;
    /**
     * The frinds spelling is part of the field and getter names as written and must be used as is.
     */
    private String frinds_today_flow;
    private String frinds_week_flow;
    private String frinds_month_flow;
    private String guild_total_flow;
    /**
     * Member and leader flows come in matching today, week and month triplets; keep the two sets
     * aligned when adding a period.
     */
    private String guild_today_member_flow;
    private String guild_week_member_flow;
    private String guild_month_member_flow;
    private String guild_today_leader_flow;
    private String guild_week_leader_flow;
    private String guild_month_leader_flow;

    public String getGuild_name() {
        return guild_name;
    }

    public String getGuild_friends_money() {
        return guild_friends_money;
    }

    public String getFrinds_today_flow() {
        return frinds_today_flow;
    }

    public String getFrinds_week_flow() {
        return frinds_week_flow;
    }

    public String getFrinds_month_flow() {
        return frinds_month_flow;
    }

    public String getGuild_total_flow() {
        return guild_total_flow;
    }

    public String getGuild_today_member_flow() {
        return guild_today_member_flow;
    }

    public String getGuild_week_member_flow() {
        return guild_week_member_flow;
    }

    public String getGuild_month_member_flow() {
        return guild_month_member_flow;
    }

    public String getGuild_today_leader_flow() {
        return guild_today_leader_flow;
    }

    public String getGuild_week_leader_flow() {
        return guild_week_leader_flow;
    }

    public String getGuild_month_leader_flow() {
        return guild_month_leader_flow;
    }
}
