package com.elvevan.yyml.ui.bean;

/**
 * Groups two users' nickname and avatar with their shared couple record, a day count and a
 * company_value text. The three parts are separate nested objects, and each may be null when the
 * parsed data lacks it.
 */
public class CpInfoBean {
    /**
     * Both users use the same nested type, so any change to it affects both.
     */
    private UserInfoBean be_user_info;
    private UserInfoBean becp_user_info;
    private CoupleInfoBean couple_info;

    public UserInfoBean getBe_user_info() {
        return be_user_info;
    }

    public UserInfoBean getBecp_user_info() {
        return becp_user_info;
    }

    public CoupleInfoBean getCouple_info() {
        return couple_info;
    }

    public static class UserInfoBean {
        private String nickname;
        private String avatar;

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    public static class CoupleInfoBean {
        /**
         * A whole number, unlike company_value, which is kept as text.
         */
        private int build_days;
        private String company_value;

        public int getBuild_days() {
            return build_days;
        }

        public String getCompany_value() {
            return company_value;
        }
    }
}
