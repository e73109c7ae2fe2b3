/*
 * Turns raw values into short display strings: millisecond timestamps into relative Chinese labels
 * or month-day text, metre distances into kilometres, a profession plus tags into one capped line,
 * and counts into compact k/w forms. Each method is static and reads only its arguments and the
 * current clock.
 */
package cn.lorlarix.platform.commons.util;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/**
 * 一些格式化工具
 */
public class UtilFormat {


    /**
     * 今天    （显示 刚刚 / x分钟前 / x小时前）
     * 一至两天 （显示 昨天 / 前天）
     * 一年内  （显示 x月x日）
     * 一年外  （显示 x年x月x日）
     * @param createTime
     * @return
     */
    public static String formatCreateTime(long createTime) {

        // The creation time is compared with the device clock field by field; a different calendar
        // year always gives the full date, so 31 December viewed on 1 January shows the year
        // rather than 昨天.
        Calendar now=Calendar.getInstance();
        Calendar t = Calendar.getInstance(Locale.SIMPLIFIED_CHINESE);
        t.setTimeInMillis(createTime);
        
        int y1 = now.get(Calendar.YEAR);
        int m1  = now.get(Calendar.MONTH ); //月 （0-11）
        int d1 = now.get(Calendar.DAY_OF_YEAR);  //年中的日子
        
        //当前时间 时
        int h1 = now.get(Calendar.HOUR_OF_DAY); 
        int mi1= now.get(Calendar.MINUTE);
        //发布时间
        int y2 = t.get(Calendar.YEAR);
        int m2  = t.get(Calendar.MONTH );
        int d2 = t.get(Calendar.DAY_OF_YEAR);
        int h2 = t.get(Calendar.HOUR_OF_DAY);
        int mi2= t.get(Calendar.MINUTE);
        
        String result = "";

        if (y1 - y2 != 0) {
            result = y2 + "年" + (m2 + 1) + "月" + t.get(Calendar.DAY_OF_MONTH) + "日";
        } else {
            // Day-of-year difference within one year: 2 gives 前天, 1 gives 昨天, and more than 2
            // gives month and day.
            int day = (d1  - d2 );

            if (day > 2) {
                result = (m2 + 1) + "月" + t.get(Calendar.DAY_OF_MONTH) + "日";
            } else if (day > 1) {
                result = "前天";
            } else if (day > 0) {
                result = "昨天";
            } else {
                // Minutes between the two clock times on the same day: now 14:05 and created 12:50
                // gives 845 - 770 = 75, shown as "1小时前"; 1 to 59 shows minutes, 0 shows 刚刚, and a
                // negative value (a time later today) leaves the result empty.
                int hour = (h1 * 60 + mi1) - (h2 * 60 + mi2);
                if (hour >= 60) {
                    result = (hour / 60) + "小时前";
                } else if (hour < 60 && hour > 0) {
                    result = hour + "分钟前";
                } else if (hour == 0) {
                    result = "刚刚";
                }
            }
        }

        return result;
    }
    
    /**
     * Formats month and day in the device time zone, each padded to two digits, so March 5 with
     * "-" gives "03-05"; the separator is spliced into the format pattern, so a '%' in it is read
     * as a format specifier.
     */
    public static String formatDataMonthDay(long createTime,String separator) {
        Calendar t = Calendar.getInstance();
        t.setTimeInMillis(createTime);
        int m2  = t.get(Calendar.MONTH ) + 1;
        int d =  t.get(Calendar.DAY_OF_MONTH);
        return String.format("%1$02d"+separator+"%2$02d",m2,d);
    }
    
    
    /**
     * 距离格式化
     * @param distance 距离
     * @return 格式化后的距离字符串 xx.xkm
     */
    public static String formatDistance(double distance) {

        String result = "";

        // Zero or negative distances give an empty string rather than "0.0km".
        if (distance <= 0) {
            return result;
        }

        // Input is in metres and "km" in the pattern is literal text, so 1234 becomes "1.2km".
        double tmpDistance = distance / 1000;

        try {
            DecimalFormat df1 = new DecimalFormat("0.0km");
            result = df1.format(tmpDistance);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
    
    

    /**
     * 格式化标签和职业
     * 
     * @param tags
     * @param professionName
     * @return
     */
    public static String formatTagAndProfession(ArrayList<String> tags, String professionName) {
        String result = "";
        // Up to three tags are shown, or two when a profession takes the first slot.
        int length = 3;
        if (!TextUtils.isEmpty(professionName)) {
            result = professionName;
            if (UtilStr.length(professionName) > 16) {
                result = UtilStr.subString(professionName, 16) + "...";
            }
            length = 2;
        }

        if (tags != null) {
            if (tags.size() < length) {
                length = tags.size();
            }

            // Empty tags are skipped but still use up a slot, so profession "Doctor" with tags a,
            // "", b gives "Doctor a".
            for (int i = 0; i < length; i++) {
                if (!TextUtils.isEmpty(tags.get(i))) {
                    if (TextUtils.isEmpty(result)) {
                        result = tags.get(i);
                    } else {
                        result += " " + tags.get(i);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Copies the array into a list for the list overload; a null array stays null and only the
     * profession is used.
     */
    public static String formatTagAndProfession(String[] tags, String professionName) {
        ArrayList<String> list = null;
        if (tags != null) {
            list = new ArrayList<>(Arrays.asList(tags));
        }
        return formatTagAndProfession(list, professionName);
    }
    
    public static String formatThankCount(int count){
    	
    	String countString = "";
    	
    	if(count<1000){
    		countString = String.valueOf(count);
    		
    	} else if(count<10000){
    		
    		// From 1000 to 9999, one decimal is kept by truncation, for example 1250 becomes
    		// "1.2k". A count with no tenths digit, such as 1050 or 2050, shows "1k" or "2k".
    		if(count/100%10 !=0){
    			countString = (count/100)/10.F + "k" ;
    		} else {
    			countString = count/1000 + "k";
    		}
    		
    	} else if(count<100000){
    		
    		// The same rule in units of ten thousand: 12500 gives "1.2w", 20500 gives "2w".
    		if(count/1000%10 !=0){
    			countString = (count/1000)/10.F + "w" ;
    		} else {
    			countString = count/10000 + "w";
    		}
    		
    	} else if(count<990000){
    		// From 100000 to 989999 only whole ten-thousands show, 250000 giving "25w"; anything
    		// higher is capped at "99w".
    		countString = count/10000 + "w";
    	} else {
    		countString = 99 + "w";
    	}
    	
    	return countString;
    	
    }
}
