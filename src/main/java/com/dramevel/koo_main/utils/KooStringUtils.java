package com.dramevel.koo_main.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers of the rooms: a comma-separated address setting as a list, and stream indexes
 * as text.
 */
public class KooStringUtils {

    public static List<String> getEachStr(String str) {
        List<String> list = new ArrayList<>();
        if (str == null) {
            return list;
        }
        for (String s : str.split(",")) {
            if (!s.trim().isEmpty()) {
                list.add(s.trim());
            }
        }
        return list;
    }

    public static String int2Str(int num) {
        return String.valueOf(num);
    }
}
