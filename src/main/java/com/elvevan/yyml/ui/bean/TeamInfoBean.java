/*
 * Read-only team view: one leader in guild_leader plus a list of members in data. Both nested
 * types carry unique_id, nickname and avatar, and only the leader adds guild_name, so reading a
 * member's team name means going through the leader.
 */
package com.elvevan.yyml.ui.bean;

import java.util.List;

public class TeamInfoBean {
    private GuildLeaderBean guild_leader;
    private List<DataBean> data;

    public GuildLeaderBean getGuild_leader() {
        return guild_leader;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * The leader record; getGuild_leader returns null when it was never filled.
     */
    public static class GuildLeaderBean {
        private int unique_id;
        private String nickname;
        private String avatar;
        private String guild_name;

        public int getUnique_id() {
            return unique_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getGuild_name() {
            return guild_name;
        }
    }

    /**
     * One member; unique_id is 0 when never filled.
     */
    public static class DataBean {
        private int unique_id;
        private String nickname;
        private String avatar;

        public int getUnique_id() {
            return unique_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
