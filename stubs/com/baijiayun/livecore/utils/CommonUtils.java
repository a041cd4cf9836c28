// Stand-in for the vendor live SDK's text helper (com.baijiayun.livecore, not served).
package com.baijiayun.livecore.utils;

public class CommonUtils {
    /** Hides the middle four digits of an 11-digit phone number, e.g. 13812345678 -> 138****5678; other names pass through. */
    public static String getEncodePhoneNumber(String name) {
        if (name == null || !name.matches("1\\d{10}")) {
            return name;
        }
        return name.substring(0, 3) + "****" + name.substring(7);
    }
}
