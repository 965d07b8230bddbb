/*
 * Static helpers for a chat app's screens: directory paths and key constants, text shortening and
 * count formatting, date and age formatting, a star-sign lookup, and mapping of numeric levels to
 * drawable resource ids. The methods are independent and share no mutable state; subStringIndex is
 * the only one that reads the class's own constants. Image work goes two ways:
 * loadImageFromNetwork fetches and decodes on the calling thread, while loadOneTimeGif hands
 * loading to Glide and reports back through GifListener once one playthrough of the GIF should
 * have finished.
 */
package com.elvevan.yyml.other;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.elvevan.yyml.R;
import com.elvevan.yyml.common.MyApplication;
import com.elvevan.yyml.helper.FileUtil;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ConstantUtils {

    /**
     * The four media directories are all built by appending a fixed subfolder to
     * FileUtil.YCHAT_DIR, so they move together if that base changes.
     */
    public static final String HEAD_AFTER_SHEAR_DIR = FileUtil.YCHAT_DIR + "head/";
    public static final String COVER_AFTER_SHEAR_DIR = FileUtil.YCHAT_DIR + "cover/";
    public static final String ACTIVE_IMAGE_DIR = FileUtil.YCHAT_DIR + "image/";
    public static final String ACTIVE_VIDEO_DIR = FileUtil.YCHAT_DIR + "video/";

    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_KEY = "YOUR_WX_APP_KEY";
    public static final String BROADCAST_FEE_FAIL = "fee_fail";

    public static final String CHAT_IM_USER_ID = "chat_user_id";
    public static final String CHAT_IM_USER_NAME = "chat_user_name";
    public static final String CHAT_IM_USER_CITY = "chat_user_city";
    public static final String CHAT_VOICE_TYPE_LAUNCH    = "launch";
    public static final String CHAT_VOICE_TYPE_CONNECT   = "connect";
    public static final String CHAT_VOICE_TYPE_HANGUP    = "hangup";
    public static final String CHAT_VOICE_TYPE_DEDUCTION = "deduction";
    /**
     * Request codes are compared against results that come back to the requester, so each one in
     * this group needs a distinct value.
     */
    public static final int REQUEST_PERMISSION_CODE        = 1;
    public static final int REQUEST_CODE_CHOOSE            = 2;
    public static final int UCROP_REQUEST_CODE_COVER       = 12;
    public static final int UCROP_REQUEST_CODE_HEAD        = 15;
    public static final int DEFAULT_AUDIO_RECORD_MAX_TIME  = 60; //默认语音录制最长时间
    /**
     * Only SUBSTRING_TYPE_FIRST is tested in subStringIndex. Any other value, END included,
     * selects the last occurrence.
     */
    public static final int SUBSTRING_TYPE_FIRST       = 0;
    public static final int SUBSTRING_TYPE_END         = 2;



    /**
     * Each check runs against the original input, so when several unit words appear, the last
     * matching branch wins. The input "5 minutes ago" becomes "5 分钟前", since the number and space
     * are kept. Input that contains none of the plural unit words returns the empty string, not
     * the input.
     */
    public static String getTimeStr(String time){
        String seconds = "秒前";
        String _minutes = "分钟前";
        String hours = "小时前";
        String days = "天前";
        String weeks = "周前";
        String months = "个月前";
        String years = "年前";

        String text = "";
        if(time.contains("seconds")){
            text = time.replace("seconds ago",seconds);
        }
        if(time.contains("minutes")){
            text = time.replace("minutes ago",_minutes);
        }
        if(time.contains("hours")){
            text = time.replace("hours ago",hours);
        }
        if(time.contains("days")){
            text = time.replace("days ago",days);
        }
        if(time.contains("weeks")){
            text = time.replace("weeks ago",weeks);
        }
        if(time.contains("months")){
            text = time.replace("months ago",months);
        }
        if(time.contains("years")){
            text = time.replace("years ago",years);
        }

        return text;
    }


    //服务器图片地址设置
    public static String getImageUrl(String path) {
        // A plain concatenation that adds or removes no separator, so path must match the base
        // URL's trailing slash convention.
        return AppConfig.getBaseUrl() + path;
    }

    /**
     * Counts of zero or less show "0" and counts below ten thousand show as digits. Larger counts
     * are divided by 10000 and truncated, not rounded, before "w" is appended. For example, 25000
     * becomes 2.5 and then "2w", and 19999 becomes "1w".
     */
    public static String toNumber(int count) {
        //数量达到一万时以"w"为单位显示
        String msg="0";
        if (count<=0){
            msg="0";
        }else if (count<10000){
            msg=""+count;
        }else {
            double fen = count / 10000.0;
            msg = new Double(fen).intValue() + "w";
        }

        return msg;
    }

    /**
     * This is a fixed case of getContentNum with a limit of three characters. For example, "abcd"
     * becomes "abc...", while "abc" is returned unchanged.
     */
    public static String getContent(String content){
        if(content.length()>3){
            content = content.substring(0,3)+"...";
        }
        return content;
    }

    /**
     * 截取字符串指定位置开始结束,通过指定的标识符进行截取字符串
     * @param str 需要截取的字符串
     * @param startIndex 起始位置(0)
     * @param endIndex 截取类型(SUBSTRING_TYPE_FIRST: 截到标识符第一次出现的位置, 其它: 截到最后一次出现的位置)
     * @param INTERVAL 标识符(eg ",")
     * @return str
     * */
    public static String subStringIndex(String str,int startIndex,int endIndex,String INTERVAL){
        // An empty or null source gives "", but an empty separator returns the source untouched,
        // so startIndex is ignored in that case.
        if (TextUtils.isEmpty(str))return "";
        if (TextUtils.isEmpty(INTERVAL))return str;
        String newStr = str;
        // When the separator is absent, the whole string comes back and startIndex is not applied.
        // When it is present, startIndex must not exceed the chosen occurrence's index, or
        // substring throws. For example, "a,b,c" with "," gives "a" for FIRST and "a,b" for any
        // other type.
        if (newStr.contains(INTERVAL)){
            if (endIndex == SUBSTRING_TYPE_FIRST){
                //检索第一次出现的位置
                return newStr.substring(startIndex, newStr.indexOf(INTERVAL));
            }
            //检索最后一次出现的位置
            newStr = newStr.substring(startIndex, newStr.lastIndexOf(INTERVAL));
        }
        return newStr;
    }

    /**
     * Strings longer than total are cut to their first total characters plus "...", so the result
     * can be three characters longer than total. A total of zero turns any non-empty string into
     * "...".
     */
    public static String getContentNum(String content,int total){
        if(content.length()>total){
            content = content.substring(0,total)+"...";
        }
        return content;
    }

    /**
     * The URL is opened and read on the caller's thread, so this blocks until the download ends.
     * Android does not allow network access on the main thread.
     */
    public static Drawable loadImageFromNetwork(String imageUrl)
    {
        Drawable drawable = null;
        try (InputStream in = new URL(imageUrl).openStream()) {
            drawable = Drawable.createFromStream(in, "image.jpg");
        }catch (Exception e) {
            // Any failure, whether a malformed URL, an I/O error or a decode exception, is
            // replaced by the app icon, so a failure never reaches the caller.
            drawable= MyApplication.getInstance().getResources().getDrawable(R.mipmap.ic_app_log);
        }
        return drawable;
    }

   //将时间戳改为年月日格式
    public static String getDateToString(long time) {
        // The input is milliseconds since the epoch. The formatter uses the device's default time
        // zone and is built on each call, so no instance is shared between threads.
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd");
        return sf.format(d);
    }

    /**
     * This uses the same millisecond input and default time zone as getDateToString, with a
     * 24-hour time appended.
     */
    public static String getDateToTime(long time) {
        Date d = new Date(time);
        SimpleDateFormat sf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        return sf.format(d);
    }
    /**
     * 根据生日返回年龄
     *
     * @return 年龄
     */
    public static String BirthdayToAge(Calendar birthday) {
        // Calendar months are zero-based, so 1 is added to both dates. The result only feeds
        // comparisons between the two months, so the shift does not change the outcome.
        int birthYear = birthday.get(Calendar.YEAR);
        int birthMonth = birthday.get(Calendar.MONTH) + 1;
        int birthDayOfMonth = birthday.get(Calendar.DAY_OF_MONTH);
        Calendar nowday = Calendar.getInstance();
        int nowYear = nowday.get(Calendar.YEAR);
        int nowMonth = nowday.get(Calendar.MONTH) + 1;
        int nowDayOfMonth = nowday.get(Calendar.DAY_OF_MONTH);
        int age = nowYear - birthYear;
        int monthBetween = nowMonth - birthMonth;
        int dayOfMonthBetween = nowDayOfMonth - birthDayOfMonth;
        // This check runs before the birthday adjustment. A birthday in the current or a future
        // year gives "0", and so does an age of 1 whose birthday has not yet come, after the
        // decrement.
        if (age <= 0) {
            //异常生日数据
            return String.valueOf(0);
        }
        // One year is subtracted when this year's birthday is still ahead. For example, with the
        // years 24 apart and a birth month of May, a current month of March gives monthBetween -2,
        // so the age is 23.
        if (monthBetween < 0) {
            age--;
        } else if (monthBetween == 0) {
            if (dayOfMonthBetween < 0) {
                age--;
            }
        }
        return String.valueOf(age);
    }


    /**
     * @param month 月份
     * @param day   日
     * @return 星座
     */

    public static String getAstro(int month, int day) {

        // 两个数组的元素若有对应则数组角标一定要相同

        // 星座名称
        String[] constellationArr = { "摩羯座",//12月22日---1月19日

                "水瓶座", // 1月20日---2月18日

                "双鱼座", // 2月19日---3月20日

                "白羊座", // 3月21日---4月20日

                "金牛座", // 4月21日---5月20日

                "双子座", // 5月21日---6月21日

                "巨蟹座", // 6月22日---7月22日

                "狮子座", // 7月23日---8月22日

                "处女座", // 8月23日---9月22日

                "天秤座", // 9月23日---10月22日

                "天蝎座", // 10月23日---11月21日

                "射手座",//11月22日---12月21日

                "摩羯座" };


        // 分界日
        int[] constellationEdgeDays = { 20, 19, 21, 21, 21, 22, 23, 23, 23, 23,

                22, 22 };


        // 获得角标。如果不小于该月份的分界日，则从星座名称数组取得对应位置的星座文字信息，否则取前一个月的
        int index = month;
        // month must be 1 to 12, and day is compared with that month's edge day; a day below it
        // takes the previous sign. For example, month 1 day 19 is below 20, so index 0 gives 摩羯座,
        // and month 12 day 22 gives index 12, which is why 摩羯座 sits at both ends.
        if (day < constellationEdgeDays[month - 1]) {
            // Otherwise the index stays equal to month. For example, month 3 day 21 meets edge day
            // 21, so index 3 gives 白羊座. Day 20 would step back to index 2, 双鱼座.
            index = index - 1;
        }
        // 返回索引指向的星座string信息
        return constellationArr[index];

    }


    /**
     * Glide loads model as a GIF into imageview. The listener only adds timing, and the return
     * values of false let Glide display the result or handle the failure as usual.
     */
    public static void loadOneTimeGif(Context context, Object model, ImageView imageview, GifListener listener){
        Glide.with(context).asGif().load(model).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // On a failed load, Glide's normal failure handling runs and the GifListener is
                // never called.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                //利用反射获取动画播放时间
                try {
                    // The decoder is reached through the non-public chain GifDrawable.state, then
                    // GifState.frameLoader, then GifFrameLoader.gifDecoder. Each step needs
                    // setAccessible because these fields are not exposed.
                    Field stateFiled=GifDrawable.class.getDeclaredField("state");
                    stateFiled.setAccessible(true);
                    Class GifStateClass=Class.forName("com.bumptech.glide.load.resource.gif.GifDrawable$GifState");
                    Field frameLoaderFiled=GifStateClass.getDeclaredField("frameLoader");
                    frameLoaderFiled.setAccessible(true);

                    Class GifFrameLoaderClass=Class.forName("com.bumptech.glide.load.resource.gif.GifFrameLoader");
                    Field gifDecoderFiled=GifFrameLoaderClass.getDeclaredField("gifDecoder");
                    gifDecoderFiled.setAccessible(true);

                    Class GifDecoderClass=Class.forName("com.bumptech.glide.gifdecoder.GifDecoder");

                    Object gifDecoder=gifDecoderFiled.get(frameLoaderFiled.get(stateFiled.get(resource)));
                    Method getDelayMethod=GifDecoderClass.getDeclaredMethod("getDelay",int.class);
                    getDelayMethod.setAccessible(true);
                    // The loop count is set only after every reflective lookup succeeds. If one of
                    // them fails, the GIF keeps its default looping and no completion callback is
                    // scheduled.
                    resource.setLoopCount(1);

                    int time = 0;
                    int frameNumber=resource.getFrameCount();//获取动画总帧数
                    // The per-frame delays from the decoder are summed into the length of one
                    // playthrough. For example, 10 frames of 100 ms each give 1000 ms.
                    for (int i=0;i<frameNumber;i++){
                        // invoke returns a boxed Integer, and the cast unboxes it.
                        time+=(int)getDelayMethod.invoke(gifDecoder,i);
                    }
                    // Posting through the view runs the callback on the view's thread, measured
                    // from the moment the resource is ready. A null listener is allowed and simply
                    // skips the callback.
                    imageview.postDelayed(()->{
                        if (listener != null) {
                            listener.gifPlayComplete();
                        }
                    },time);
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                }
                return false;
            }
        }).into(imageview);
    }

    /**
     * This is called once, after the total frame delay of a GIF loaded by loadOneTimeGif.
     */
    public interface GifListener{
        void gifPlayComplete();
    }

    /**
     * Strings longer than 15 characters keep only the part after the first 15. For example, a
     * 20-character input returns its last 5 characters, and shorter input comes back unchanged.
     */
    public static String getNickName(String content){
        if (content.length()>15){
            content = content.substring(15);
        }
        return content;
    }

    /**
     * The first 15 characters are split on commas, so the input must be at least 15 characters
     * long or substring throws. The remainder past that point is what getNickName returns.
     */
    public static String[] getUserInfo(String info){
        String tempInfo = info.substring(0,15);
        return tempInfo.split(",");
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        // The density is the scale from dp to px, and adding 0.5 before the int cast rounds
        // positive results to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 +
        // 0.5 = 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    public static int getBubble(int value){
        // Only values 32 to 35 have their own bubble. Every other value falls back to the _00
        // image.
        int res = R.mipmap.ic_chat_boxsmall_00;
        switch (value) {
            case 32:
                res = R.mipmap.ic_chat_boxsmall_32;
                break;
            case 33:
                res = R.mipmap.ic_chat_boxsmall_33;
                break;
            case 34:
                res = R.mipmap.ic_chat_boxsmall_34;
                break;
            case 35:
                res = R.mipmap.ic_chat_boxsmall_35;
                break;
        }
        return res;
    }

    public static int getCharm(int value){
        // Values 1 to 20 each map to their own icon. Anything outside that range, including 0 and
        // negatives, falls back to the level 1 icon.
        int res = R.mipmap.ic_charm_1;
        switch (value) {
            case 1:
                res = R.mipmap.ic_charm_1;
                break;
            case 2:
                res = R.mipmap.ic_charm_2;
                break;
            case 3:
                res = R.mipmap.ic_charm_3;
                break;
            case 4:
                res = R.mipmap.ic_charm_4;
                break;
            case 5:
                res = R.mipmap.ic_charm_5;
                break;
            case 6:
                res = R.mipmap.ic_charm_6;
                break;
            case 7:
                res = R.mipmap.ic_charm_7;
                break;
            case 8:
                res = R.mipmap.ic_charm_8;
                break;
            case 9:
                res = R.mipmap.ic_charm_9;
                break;
            case 10:
                res = R.mipmap.ic_charm_10;
                break;
            case 11:
                res = R.mipmap.ic_charm_11;
                break;
            case 12:
                res = R.mipmap.ic_charm_12;
                break;
            case 13:
                res = R.mipmap.ic_charm_13;
                break;
            case 14:
                res = R.mipmap.ic_charm_14;
                break;
            case 15:
                res = R.mipmap.ic_charm_15;
                break;
            case 16:
                res = R.mipmap.ic_charm_16;
                break;
            case 17:
                res = R.mipmap.ic_charm_17;
                break;
            case 18:
                res = R.mipmap.ic_charm_18;
                break;
            case 19:
                res = R.mipmap.ic_charm_19;
                break;
            case 20:
                res = R.mipmap.ic_charm_20;
                break;
        }
        return res;
    }

    public static int getVip(int value){
        //未知等级时原样返回传入的值
        int res = value;
        // Levels 1, 2 and 3 map to the month, quarter and year icons.
        switch (value) {
            case 1:
                res = R.mipmap.ic_vip_class_month;
                break;
            case 2:
                res = R.mipmap.ic_vip_class_quarter;
                break;
            case 3:
                res = R.mipmap.ic_vip_class_year;
                break;
        }
        return res;
    }

    public static int getWealth(int value){
        // Values 1 to 21 each map to their own icon. Any other value falls back to the level 1
        // icon, as getCharm does.
        int res = R.mipmap.ic_wealth_1;
        switch (value) {
            case 1:
                res = R.mipmap.ic_wealth_1;
                break;
            case 2:
                res = R.mipmap.ic_wealth_2;
                break;
            case 3:
                res = R.mipmap.ic_wealth_3;
                break;
            case 4:
                res = R.mipmap.ic_wealth_4;
                break;
            case 5:
                res = R.mipmap.ic_wealth_5;
                break;
            case 6:
                res = R.mipmap.ic_wealth_6;
                break;
            case 7:
                res = R.mipmap.ic_wealth_7;
                break;
            case 8:
                res = R.mipmap.ic_wealth_8;
                break;
            case 9:
                res = R.mipmap.ic_wealth_9;
                break;
            case 10:
                res = R.mipmap.ic_wealth_10;
                break;
            case 11:
                res = R.mipmap.ic_wealth_11;
                break;
            case 12:
                res = R.mipmap.ic_wealth_12;
                break;
            case 13:
                res = R.mipmap.ic_wealth_13;
                break;
            case 14:
                res = R.mipmap.ic_wealth_14;
                break;
            case 15:
                res = R.mipmap.ic_wealth_15;
                break;
            case 16:
                res = R.mipmap.ic_wealth_16;
                break;
            case 17:
                res = R.mipmap.ic_wealth_17;
                break;
            case 18:
                res = R.mipmap.ic_wealth_18;
                break;
            case 19:
                res = R.mipmap.ic_wealth_19;
                break;
            case 20:
                res = R.mipmap.ic_wealth_20;
                break;
            case 21:
                res = R.mipmap.ic_wealth_21;
                break;
        }
        return res;
    }

}
