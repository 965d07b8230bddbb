package com.elvevan.yyml.ui.bean;

/**
 * Holds two text values, user_energy and company_value, filled by reflection and read through
 * getters only.
 */
public class ChatImIntimacyBean {
    private String user_energy;
    private String company_value;

    public String getUser_energy() {
        return user_energy;
    }

    public String getCompany_value() {
        return company_value;
    }
}
