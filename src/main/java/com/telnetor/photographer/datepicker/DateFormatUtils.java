/*
 * Converts between epoch-millisecond timestamps and text using one of four fixed numeric patterns
 * chosen by an int type code. Each public method maps the code through getFormatPattern and hands
 * off to a private overload. That overload builds a new SimpleDateFormat with Locale.CHINA on
 * every call, so no formatter instance is shared between callers.
 */
package com.telnetor.photographer.datepicker;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatUtils {

    //yyyy-MM-dd
    private static final String DATE_FORMAT_PATTERN_YMD = "yyyy-MM-dd";

    //yyyy-MM
    private static final String DATE_FORMAT_PATTERN_YM = "yyyy-MM";

    //yyyy-MM-dd HH:mm
    private static final String DATE_FORMAT_PATTERN_YMD_HM = "yyyy-MM-dd HH:mm";

    //HH:mm
    private static final String DATE_FORMAT_PATTERN_HM = "HH:mm";




    public static String long2Str(long time,int type) {
        return long2Str(time,getFormatPattern(type));
    }

    private static String long2Str(long time,String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
        return sdf.format(new Date(time));
    }

    public static long str2Long(String timeStr,int type) {
        return str2Long(timeStr,getFormatPattern(type));
    }

    /**
     * Any failure, including text that does not match the pattern or a null string, is logged and
     * yields 0, so a 0 result cannot be told apart from a real timestamp at the epoch.
     */
    private static long str2Long(String timeStr,String pattern) {
        long timeInMillis = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.CHINA);
            timeInMillis = sdf.parse(timeStr).getTime();
        }catch (Throwable ignored){
            Log.e("str2Long","ignored==="+ignored);
        }
        return timeInMillis;
    }

    /**
     * Codes 1 to 4 pick the day, month, day-with-minutes and time-of-day patterns; any other code,
     * such as 0 or 5, falls back to the day pattern.
     */
    private static String getFormatPattern(int type) {
        String pattern;
        switch (type) {
            case 1:
                pattern = DATE_FORMAT_PATTERN_YMD;
                break;
            case 2:
                pattern = DATE_FORMAT_PATTERN_YM;
                break;
            case 3:
                pattern = DATE_FORMAT_PATTERN_YMD_HM;
                break;
            case 4:
                pattern = DATE_FORMAT_PATTERN_HM;
                break;
            default:
                pattern = DATE_FORMAT_PATTERN_YMD;
                break;
        }
        return pattern;
    }

}
