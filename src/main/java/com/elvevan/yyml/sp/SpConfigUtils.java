/*
 * Static getters and setters over two shared-preferences files, each pairing one SpConfig file
 * name with one key. Every call fetches the SPUtils instance for its file by name, so no state is
 * held in this class itself. A getter returns its fixed default until the matching setter has run.
 * A key's getter and setter must agree on the type, because Android SharedPreferences throws
 * ClassCastException when a key stored as a String is read with getInt, or the reverse.
 * clearLoginInfo empties the user file but not the open file.
 */
package com.elvevan.yyml.sp;

import com.blankj.utilcode.util.SPUtils;

public class SpConfigUtils {

    /**
     * Returns "" until setIsFirst has stored a value; the flag is kept as a String, not a boolean.
     */
    public static String getIsFirst(){
        return SPUtils.getInstance(SpConfig.FILE_OPEN).getString(SpConfig.IS_FIRST,"");
    }
    public static void setIsFirst(String is_first){
        SPUtils.getInstance(SpConfig.FILE_OPEN).put(SpConfig.IS_FIRST,is_first);
    }


    /**
     * Read from the user file, so this returns "" again after clearLoginInfo.
     */
    public static String getToken(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.TOKEN,"");
    }
    public static void setToken(String token){
         SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.TOKEN,token);
    }

    public static String getUserId(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.USERID,"");
    }
    public static void setUserId(String userid){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.USERID,userid);
    }

    public static String getNickName(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.NICKNAME,"");
    }
    public static void setNickName(String nickname){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.NICKNAME,nickname);
    }


    public static String getAvatar(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.AVATAR,"");
    }
    public static String getAddress(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.ADDRESS,"");
    }
    public static void setAddress(String address){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.ADDRESS,address);
    }
    public static void setAvatar(String avatar){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.AVATAR,avatar);
    }

    /**
     * Stored as an int, so setGender must be used rather than a String put under the same key.
     */
    public static int getGender(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.GENDER,0);
    }
    public static void setGender(int gender){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.GENDER,gender);
    }

    public static String getHeadwear(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.HEADWEAR,"");
    }
    public static void setHeadwear(String headwear){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.HEADWEAR,headwear);
    }

    /**
     * The two level getters default to 1, while every other int getter here defaults to 0; a
     * never-set wealth level reads as 1.
     */
    public static int getLevelWealth(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.LEVELWEALTH,1);
    }
    public static void setLevelWealth(int levelwealth){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.LEVELWEALTH,levelwealth);
    }

    public static int getLevelCharm(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.LEVELCHARM,1);
    }
    public static void setLevelCharm(int levelcharm){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.LEVELCHARM,levelcharm);
    }

    public static int getIsVIP(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.ISVIP,0);
    }
    public static void setIsVIP(int isvip){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.ISVIP,isvip);
    }

    /**
     * Written and read as an int, so a guild id must fit in the int range.
     */
    public static void setGuildId(int guild_id){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.GUILD_ID,guild_id);
    }
    public static int getGuildId(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.GUILD_ID,0);
    }

    public static int getIsrealname(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.ISREALNAME,0);
    }
    public static void setIsrealname(int isrealname){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.ISREALNAME,isrealname);
    }

    public static int getBubble(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.BUBBLE,0);
    }
    public static void setBubble(int bubble){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.BUBBLE,bubble);
    }

    /**
     * Stored as an int under the key "tprcAppId" with default 0, so an unset id cannot be told
     * apart from a stored 0.
     */
    public static int getTPRCAppId(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getInt(SpConfig.TPRC_APP_ID,0);
    }
    public static void setTPRCAppId(int tprcAppId){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.TPRC_APP_ID,tprcAppId);
    }

    public static String getUserSig(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.USER_SIG,"");
    }
    public static void setUserSig(String userSig){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.USER_SIG,userSig);
    }

    /**
     * The balance is kept as a String with default "0", so a never-set balance reads as "0" rather
     * than "".
     */
    public static String getUserDiamond(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.USER_DIAMOND,"0");
    }
    public static void setUserDiamond(String userDiamond){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.USER_DIAMOND,userDiamond);
    }

    /**
     * Same as the diamond balance: a String that defaults to "0".
     */
    public static String getUserInte(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.USER_INTE,"0");
    }
    public static void setUserInte(String userInte){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.USER_INTE,userInte);
    }

    /**
     * The setter is named for a mobile number but writes the PHONE key, which getMobile reads
     * back.
     */
    public static void setMobile(String mobile){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.PHONE,mobile);
    }
    public static String getMobile(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.PHONE, "");
    }

    public static void setSocketUrl(String SocketUrl){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.SOCKET_URL,SocketUrl);
    }
    /**
     * An unset URL reads as "0", not "", so a plain emptiness check does not detect it; the port
     * getter behaves the same way.
     */
    public static String getSocketUrl(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.SOCKET_URL,"0");
    }

    public static void setSocketPort(String SocketPort){
        SPUtils.getInstance(SpConfig.FILE_USER).put(SpConfig.Socket_PORT,SocketPort);
    }
    public static String getSocketPort(){
        return SPUtils.getInstance(SpConfig.FILE_USER).getString(SpConfig.Socket_PORT,"0");
    }

    /**
     * Removes every key in the user file, including the socket URL and port and the app id, not
     * only the token. The open file's first-launch value is kept.
     */
    public static void clearLoginInfo(){
        SPUtils.getInstance(SpConfig.FILE_USER).clear();

    }
}
