/*
 * Splits a pipe-separated string and returns one field by zero-based position, with shortcuts for
 * the first five fields.
 */
package com.dramevel.koo_core.text;

public class PipeFieldParser {
    /**
     * @param s     源字符串
     * @param index 起始为0
     * @return 获取第n项的值, 注意, 可以为空字符串
     */
    public static String getField(String s, int index) throws Exception {
        // Limit -1 keeps trailing empty fields: "a||" gives three fields, so index 2 returns ""
        // rather than throwing.
        String[] ss = s.split("\\|", -1);
        // For "a|b" only indices 0 and 1 succeed.
        if (index >= ss.length || index < 0) {
            throw new Exception("");
        }
        return ss[index];
    }

    public static String getThirdField(String s) throws Exception {
        return getField(s, 2);
    }

    public static String getFirstField(String s) throws Exception {
        return getField(s, 0);
    }

    public static String getSecondField(String s) throws Exception {
        return getField(s, 1);
    }

    public static String getFourthField(String s) throws Exception {
        return getField(s, 3);
    }

    public static String getFifthField(String s) throws Exception{
        return getField(s,4);
    }
}
