/*
 * Adds a number of seconds to the clock part of a date-time string and formats the result as total
 * minutes and two-digit seconds.
 */
package com.dramevel.koo_main.utils.time;

/**
 * 时间相关的操作
 */

public class TimeUtils {

    /**
     * 获取开始的时间,已经秒数,返回一个新的时间
     */
    public static String getTimeByStartTimeAndSeconds(String beginTime, long sec) {
        if(beginTime == null)
            beginTime = "2015-08-25 00:00:00";
        String[] parts = beginTime.split(" ");
        // Only the part after the first space is used, and without three colon-separated fields
        // the result is "0:00". Example: 01:02:50 plus 15 seconds gives s 65, second 5, min 3 and
        // hour 1, which returns "63:05".
        beginTime = parts.length > 1 ? parts[1] : "";
        String[] times = beginTime.split(":");
        int hour=0, min=0, second=0;
        if(times.length == 3) {
            float h = Float.parseFloat(times[0]);
            float m = Float.parseFloat(times[1]);
            float s = Float.parseFloat(times[2]) + sec;

            second = (int) (s % 60);
            min = (int) ((Math.floor(s / 60) + m) % 60);
            hour = (int) (Math.floor((Math.floor(s / 60) + m) / 60) + h);

        }
        min += hour * 60;
        String strSecond = second + "";
        if(strSecond.length() == 1){
            strSecond = "0" + strSecond;
        }
        return min+":"+strSecond;
    }
}
