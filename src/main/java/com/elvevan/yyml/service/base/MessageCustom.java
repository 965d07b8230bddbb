/*
 * Data holder for a custom message, with version starting at 0 and two business ID constants.
 */
package com.elvevan.yyml.service.base;

public class MessageCustom {
    public static final String BUSINESS_ID_AV_CALL = "av_call";
    public static final String BUSINESS_ID_GROUP_CREATE = "group_create";

    public int version         = 0;
    public String businessID;
    public String opUser;
    public String content;
}
