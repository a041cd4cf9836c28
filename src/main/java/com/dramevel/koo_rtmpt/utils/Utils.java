/*
 * Parsing helpers: str2Int reads the integer part of a decimal string and returns 0 when it
 * cannot, and getTimeStmp reads a yyyy-MM-dd HH:mm:ss string into epoch milliseconds.
 */
package com.dramevel.koo_rtmpt.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用的工具
 */

public class Utils {

    /**
     * 字符串转 int型，只取小数点前的部分，失败返回0
     */
    public static int str2Int(String str) {
        if (str == null)
            return 0;
        // Example: "12.7" keeps "12" and gives 12, and "-3.9" gives -3. ".5" leaves an empty
        // string, which fails to parse and gives 0, as does any value beyond int range.
        int dot = str.indexOf(".");
        int len = dot < 0 ? str.length() : dot;
        String intStr = str.substring(0, len);
        int i = 0;
        try {
            i = Integer.parseInt(intStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Returning from finally yields i even after a parse failure, so the caller gets 0
            // rather than an exception.
            return i;
        }
    }

    public static long getTimeStmp(String timeStamp) {
        String myFormatString = "yyyy-MM-dd HH:mm:ss";

        return getStringToDate(timeStamp, myFormatString);
    }

    public static long getStringToDate(String dateString, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = new Date();
        try {
            // On a ParseException, date keeps the current time, so the caller gets now instead of
            // an error; parsing uses the default time zone.
            date = format.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return date.getTime();
    }
}
