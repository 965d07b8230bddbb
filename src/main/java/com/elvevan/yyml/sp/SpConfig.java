/*
 * Holds the shared-preferences file names and keys that SpConfigUtils reads and writes. Two files
 * are used: the "open" file holds only the first-launch key, and the "user" file holds every other
 * key. Because of this split, clearing the user file leaves the first-launch key in place.
 */
package com.elvevan.yyml.sp;

public class SpConfig {
    public final static String FILE_OPEN = "open";
    public final static String IS_FIRST = "isfirst";//首次打开
    
    /**
     * Name of the preferences file holding every key below; clearLoginInfo empties this whole file
     * at once.
     */
    public final static String FILE_USER = "user";
    public final static String TOKEN = "token";
    public final static String USERID = "userid";
    public final static String NICKNAME = "nickname";
    public final static String AVATAR = "avatar";
    public final static String ADDRESS = "address";
    public final static String GENDER = "gender";
    public final static String HEADWEAR = "headwear";
    public final static String LEVELWEALTH = "levelwealth";
    public final static String LEVELCHARM = "levelcharm";
    public final static String ISVIP = "isVip";
    public final static String GUILD_ID = "guild_id";
    public final static String ISREALNAME = "isrealname";
    public final static String BUBBLE = "bubble";
    public final static String TPRC_APP_ID = "tprcAppId";
    public final static String USER_SIG = "UserSig";
    public final static String USER_DIAMOND = "User_Diamond";
    public final static String USER_INTE = "UserInte";
    public final static String PHONE = "phone";
    /**
     * The socket URL and port are stored in the user file like profile data, so they are wiped
     * with it.
     */
    public final static String SOCKET_URL = "Socket_url";
    public final static String Socket_PORT = "Socket_port";

}
