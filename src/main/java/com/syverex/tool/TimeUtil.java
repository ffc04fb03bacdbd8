/*
 * Supplies the current wall-clock time in milliseconds, or as text formatted with a DateFormat
 * pattern.
 */
package com.syverex.tool;

import android.text.format.DateFormat;

import java.util.Date;

public class TimeUtil {



    public static Long getTime(){
        return System.currentTimeMillis();
    }

    public static String getFormateTime(String pattern){
        return DateFormat.format(pattern, new Date(getTime())).toString();
    }

}
