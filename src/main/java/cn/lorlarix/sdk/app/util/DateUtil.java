/*
 * Formats epoch-millisecond timestamps into Chinese display strings for chat, creation times, live
 * timelines and activity forms, and parses compact birthday strings back to millis. Each relative
 * formatter reads the current time from a fresh Calendar, compares year, month and day fields
 * against the target, and picks an absolute or relative label. formatChatTime and
 * formatChatListTime also use the private hour-period helper and the weekday helper. Every call
 * creates its own SimpleDateFormat and Calendar, so calls share no state, and results follow the
 * default time zone.
 */
package cn.lorlarix.sdk.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间解析工具
 */
public class DateUtil {

    /**
     * Milliseconds in one day: 24 × 3600 × 1000 = 86,400,000.
     */
    public static final long ONE_DAY_MILLS = 24 * 3600L * 1000;
    public static final int MINUTE_PER_HOUR = 60;
    public static final int SECONDS_PER_MINUTE = 60;
    public static final int SECOND_IN_MILLS = 1000;

    /**
     * Formats with the caller's pattern in the default locale and time zone; an invalid pattern
     * makes the SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String formatDate(long time, String pattern) {
        Date date = new Date(time);
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String formatDate(long time) {
        Date date = new Date(time);
        return new SimpleDateFormat("MM月dd日 HH:mm").format(date);
    }

    /**
     * Parses an eight-digit year-month-day string such as "19900101" into epoch millis at the
     * start of that day in the default time zone; on ParseException the trace is printed and 0 is
     * returned.
     */
    public static long formatBirthday(String date) {
        long lifeTime = 0;
        try {
            lifeTime = new SimpleDateFormat("yyyyMMdd").parse(date).getTime();
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(lifeTime);
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lifeTime;
    }

    /**
     * Reads DAY_OF_WEEK in the default time zone and hands the number to formatWeekText for the
     * label.
     */
    public static String formatWeekTextByDate(long date) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(date);
        int week = c.get(Calendar.DAY_OF_WEEK);
        return formatWeekText(week);
    }

    /**
     * Expects Calendar DAY_OF_WEEK values, 1 for Sunday through 7 for Saturday; any other number
     * yields an empty string.
     */
    public static String formatWeekText(int dayOfWeek) {
        String week = "";
        switch (dayOfWeek) {
            case Calendar.SUNDAY:
                week = "周日";
                break;
            case Calendar.MONDAY:
                week = "周一";
                break;
            case Calendar.TUESDAY:
                week = "周二";
                break;
            case Calendar.WEDNESDAY:
                week = "周三";
                break;
            case Calendar.THURSDAY:
                week = "周四";
                break;
            case Calendar.FRIDAY:
                week = "周五";
                break;
            case Calendar.SATURDAY:
                week = "周六";
                break;
            default:
                break;
        }
        return week;
    }

    /**
     * Buckets a 0–23 hour into four six-hour period labels: 0–5, 6–11, 12–17 and 18–23, so hour 21
     * falls in the last one. Hours outside 0–23 return an empty string.
     */
    private static String formatTimePeriod(int hour) {
        String str = "";
        if (hour < 6 && hour >= 0) {
            str = "凌晨";
        } else if (hour < 12 && hour > 5) {
            str = "上午";
        } else if (hour < 18 && hour > 11) {
            str = "下午";
        } else if (hour < 24 && hour > 17) {
            str = "晚上";
        }
        return str;
    }

    /**
     * 格式化创建时间
     */
    public static String formatCreateTime(long time) {
        // The current calendar uses the default locale while the creation calendar uses simplified
        // Chinese; both read their fields in the default time zone.
        Calendar currCalendar = Calendar.getInstance();
        Calendar createCalendar = Calendar
                .getInstance(Locale.SIMPLIFIED_CHINESE);
        createCalendar.setTimeInMillis(time);

        int currYear = currCalendar.get(Calendar.YEAR);
        int currMonth = currCalendar.get(Calendar.MONTH);
        int currDay = currCalendar.get(Calendar.DAY_OF_YEAR);
        int currHour = currCalendar.get(Calendar.HOUR_OF_DAY);
        int currMinute = currCalendar.get(Calendar.MINUTE);

        int createYear = createCalendar.get(Calendar.YEAR);
        int createMonth = createCalendar.get(Calendar.MONTH);
        int createDay = createCalendar.get(Calendar.DAY_OF_YEAR);
        int createHour = createCalendar.get(Calendar.HOUR_OF_DAY);
        int createMinute = createCalendar.get(Calendar.MINUTE);

        String createTime = "";
        // Any year difference shows the full year-month-day date, with MONTH shifted by one
        // because Calendar months start at 0.
        if ((currYear - createYear) != 0) {
            createTime = createYear + "年" + (createMonth + 1) + "月"
                    + createCalendar.get(Calendar.DAY_OF_MONTH) + "日";
        } else {
            // Within one year, DAY_OF_YEAR subtraction counts calendar days, so 23:59 yesterday
            // and 00:01 today differ by one day though only two minutes apart.
            int day = currDay - createDay;
            if (day > 2) { // 如果是多日前
                createTime = (createMonth + 1) + "月"
                        + createCalendar.get(Calendar.DAY_OF_MONTH) + "日";
            } else if (day > 1) { // 前天
                createTime = "前天";
            } else if (day > 0) { // 昨天
                createTime = "昨天";
            } else {
                // Same-day gap in minutes from hour and minute fields only: created 14:20 and now
                // 16:05 give 965 − 860 = 105, shown as 1 hour by integer division. Seconds are
                // ignored, so the same minute gives 0 and the just-now label, while a negative gap
                // leaves the result empty.
                int minute = (currHour * 60 + currMinute)
                        - (createHour * 60 + createMinute);
                if (minute >= MINUTE_PER_HOUR) {
                    int h = minute / MINUTE_PER_HOUR;
                    createTime = "" + h + "小时前";
                } else if (minute < MINUTE_PER_HOUR
                        && minute > 0) {
                    int s = minute;
                    createTime = "" + s + "分钟前";
                } else if (minute == 0) {
                    createTime = "刚刚";
                }
            }
        }
        return createTime;
    }

    // 格式化聊天时间
    public static String formatChatTime(long timestamp) {
        String time = "";
        // Non-positive timestamps return an empty string before any Calendar work.
        if (timestamp <= 0) {
            return time;
        }

        // cal holds now and cal2 the message time; the S-suffixed fields come from now, the
        // T-suffixed ones from the message.
        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(timestamp);
        int yearS = cal.get(Calendar.YEAR);
        int yearT = cal2.get(Calendar.YEAR);
        int monthS = cal.get(Calendar.MONTH) + 1;
        int monthT = cal2.get(Calendar.MONTH) + 1;
        int dateS = cal.get(Calendar.DATE);
        int dateT = cal2.get(Calendar.DATE);
        int timeT = cal2.get(Calendar.HOUR_OF_DAY);
        // 具体格式化时间
        SimpleDateFormat Format1 = new SimpleDateFormat("HH:mm", Locale.CHINA);
        SimpleDateFormat Format2 = new SimpleDateFormat("M月dd日", Locale.CHINA);
        SimpleDateFormat Format3 = new SimpleDateFormat("yyyy年M月dd日", Locale.CHINA);

        String timePeriod = formatTimePeriod(timeT);
        String dayOfWeek = formatWeekText(cal2.get(Calendar.DAY_OF_WEEK));
        // The paired <= and >= checks amount to equality, so this branch covers today and the
        // previous day in the same month: now 5 March with a message at 4 March 21:30 gives the
        // yesterday label, the evening period and 21:30. A previous day across a month boundary
        // fails the month test and is caught by the DAY_OF_YEAR check below.
        if (yearS <= yearT && yearS >= yearT && monthS <= monthT && monthS >= monthT
                && (dateS - dateT) <= 1 && dateS >= dateT) {
            if (dateS > dateT) {
                time = "昨天  " + timePeriod + Format1.format(new Date(timestamp));
            } else {
                time = timePeriod + Format1.format(new Date(timestamp));
            }

        } else if (yearS <= yearT && yearS >= yearT) {
            // Day gap here comes from DAY_OF_YEAR, as both dates share a year.
            if ((cal.get(Calendar.DAY_OF_YEAR) - cal2.get(Calendar.DAY_OF_YEAR)) == 1) {
                time = "昨天  " + timePeriod + Format1.format(new Date(timestamp));
            } else if (cal2.get(Calendar.WEEK_OF_YEAR) == cal.get(Calendar.WEEK_OF_YEAR)) {
                // A shared WEEK_OF_YEAR shows the weekday label; week boundaries follow the first
                // day of week of the default locale used by Calendar.getInstance().
                time = dayOfWeek + " " + timePeriod + Format1.format(new Date(timestamp));
            } else {
                time = Format2.format(new Date(timestamp)) + " " + timePeriod
                        + Format1.format(new Date(timestamp));
            }
        } else {
            // Messages from other years show the full date with year, then period and clock time.
            time = Format3.format(new Date(timestamp)) + " " + timePeriod
                    + Format1.format(new Date(timestamp));
        }
        return time;
    }

    /**
     * Follows the same branches as formatChatTime, but older same-year entries keep only the
     * yesterday or weekday label with the period, or only the month-day date, with no clock time.
     */
    public static String formatChatListTime(long timestamp) {
        String time = "";
        if (timestamp <= 0) {
            return time;
        }

        Calendar cal = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal2.setTimeInMillis(timestamp);
        int yearS = cal.get(Calendar.YEAR);
        int yearT = cal2.get(Calendar.YEAR);
        int monthS = cal.get(Calendar.MONTH) + 1;
        int monthT = cal2.get(Calendar.MONTH) + 1;
        int dateS = cal.get(Calendar.DATE);
        int dateT = cal2.get(Calendar.DATE);
        int timeT = cal2.get(Calendar.HOUR_OF_DAY);
        // 具体格式化时间
        SimpleDateFormat Format1 = new SimpleDateFormat("HH:mm", Locale.CHINA);
        SimpleDateFormat Format2 = new SimpleDateFormat("M月dd日", Locale.CHINA);
        SimpleDateFormat Format3 = new SimpleDateFormat("yyyy年M月dd日", Locale.CHINA);

        String timePeriod = formatTimePeriod(timeT);
        String dayOfWeek = formatWeekText(cal2.get(Calendar.DAY_OF_WEEK));
        if (yearS <= yearT && yearS >= yearT && monthS <= monthT && monthS >= monthT
                && (dateS - dateT) <= 1 && dateS >= dateT) {
            if (dateS > dateT) {
                time = "昨天  " + timePeriod + Format1.format(new Date(timestamp));
            } else {
                time = timePeriod + Format1.format(new Date(timestamp));
            }

        } else if (yearS <= yearT && yearS >= yearT) {
            if ((cal.get(Calendar.DAY_OF_YEAR) - cal2.get(Calendar.DAY_OF_YEAR)) == 1) {
                time = "昨天  " + timePeriod;
            } else if (cal2.get(Calendar.WEEK_OF_YEAR) == cal.get(Calendar.WEEK_OF_YEAR)) {
                time = dayOfWeek + " " + timePeriod;
            } else {
                time = Format2.format(new Date(timestamp));
            }
        } else {
            time = Format3.format(new Date(timestamp));
        }
        return time;
    }

    /**
     * 格式化直播间时间轴
     */
    public static String formatStudioTimeLine(long time) {
        // 格式: 刚刚 / 5分钟前/ 1小时前 / 昨天  19:48 / 4月20日 16:27 /
        // 2013年3月18日 17:01

        String res = "";
        // res is still empty wherever it is concatenated below, so it adds nothing to those
        // labels.
        Calendar currData = Calendar.getInstance();
        Calendar createData = Calendar.getInstance();
        createData.setTimeInMillis(time);
        int year = createData.get(Calendar.YEAR);
        int month = createData.get(Calendar.MONTH);

        int day = createData.get(Calendar.DAY_OF_MONTH);

        int year2 = currData.get(Calendar.YEAR);
        int month2 = currData.get(Calendar.MONTH);
        int day2 = currData.get(Calendar.DAY_OF_MONTH);
        // 具体格式化时间
        SimpleDateFormat Format1 = new SimpleDateFormat("HH:mm", Locale.CHINA);
        SimpleDateFormat Format2 = new SimpleDateFormat("M月dd日", Locale.CHINA);
        SimpleDateFormat Format3 = new SimpleDateFormat("yyyy年M月dd日", Locale.CHINA);
        // 如果是同月的今天或昨天
        if (year2 <= year && year2 >= year && month2 <= month && month2 >= month
                && (day2 - day) <= 1 && day2 >= day) {
            // The day gap here comes from DAY_OF_MONTH, so yesterday within the same month shows
            // the yesterday label with HH:mm.
            if (day2 > day) {
                res = "昨天" + "  " + res + Format1.format(new Date(time));
            } else {
                int currHour = currData.get(Calendar.HOUR_OF_DAY);
                int currMinute = currData.get(Calendar.MINUTE);
                int createHour = createData.get(Calendar.HOUR_OF_DAY);
                int createMinute = createData.get(Calendar.MINUTE);
                // Same minute arithmetic as formatCreateTime, except that a gap of zero or less,
                // including a time later today, maps to the just-now label.
                int minute = (currHour * 60 + currMinute)
                        - (createHour * 60 + createMinute);
                if (minute >= MINUTE_PER_HOUR) {
                    int h = minute / MINUTE_PER_HOUR;
                    res = "" + h + "小时前";
                } else if (minute < MINUTE_PER_HOUR
                        && minute > 0) {
                    int s = minute;
                    res = "" + s + "分钟前";
                } else if (minute <= 0) {
                    res = "刚刚";
                }
            }
        } else if (year2 <= year && year2 >= year) {
            // Same year but not caught above: a DAY_OF_YEAR gap of one still counts as yesterday,
            // otherwise the month-day date plus time is shown.
            if ((currData.get(Calendar.DAY_OF_YEAR) - createData.get(Calendar.DAY_OF_YEAR)) == 1) {
                res = "昨天" + "  " + res + Format1.format(new Date(time));
            } else {
                res = Format2.format(new Date(time)) + " " + res
                        + Format1.format(new Date(time));
            }
        } else {
            res = Format3.format(new Date(time)) + " " + res
                    + Format1.format(new Date(time));
        }
        return res;
    }

    /*************************** BEGIN 活动服务 *************************************/
    public static String formatCommonDate(long timestamp) {
        // Full date with seconds in the default locale and time zone; any exception is swallowed
        // and leaves an empty string.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateText = "";
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(timestamp));
            dateText = format.format(calendar.getTime());
        } catch (Exception e) {
        }

        return dateText;
    }

    // 活动开始时间
    public static String getFormatActivityStartTime(long timestamp) {
        // The result is built from the current time plus one hour with seconds and milliseconds
        // zeroed, so 10:42:17 now gives 11:42 today.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        // Adding to HOUR rolls over into the next date when needed, so 23:30 becomes 00:30 of the
        // following day.
        calendar.add(Calendar.HOUR, 1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return format.format(calendar.getTime());
    }


    // 活动结束时间
    public static String getFormatActivityEndTime() {
        // The current time plus three hours with seconds and milliseconds zeroed; the pattern
        // keeps minutes as the finest unit.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.HOUR, 3);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return format.format(calendar.getTime());
    }

    public static String getFormatActivityTime(long timestamp) {
        // Formats the given timestamp to minute precision; zeroing seconds and milliseconds
        // matches the minute-level pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(timestamp));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return format.format(calendar.getTime());
    }
    /*************************** END 活动服务 *************************************/

}
