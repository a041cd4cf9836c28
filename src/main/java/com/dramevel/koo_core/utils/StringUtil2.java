/*
 * String helpers: blank checks, parsing a key_value|key_value list into a map, and adding a
 * trailing slash to URLs.
 */
package com.dramevel.koo_core.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 字符串相关工具类
 *
 */

public class StringUtil2 {

	 /**
     * 字符串是否为空
     * @param str
     * @return
     */
	public static boolean isEmpty(String str) {
		return (str == null) || "".equals(str.trim());
	}

    /**
     * 解析str (key_value|key_value)返回Map
     * @param str
     * @return
     */
    public static Map<String, Integer> parseKeyValueMap(String str) {
        if (isEmpty(str))
            return null;
        Map<String, Integer> map = new HashMap<String, Integer>();
        String[] edArr = str.split("\\|");
        if (edArr != null) {
            for (int i = 0; i < edArr.length; i++) {
                String[] st = edArr[i].split("_");
                if (st == null || st.length < 2)
                    continue;
                // Only the first two "_" pieces count. "a_1|b" gives {a=1} with b skipped, "c_2_3"
                // gives c=2, a later duplicate key overwrites the earlier one, and a non-numeric
                // value throws NumberFormatException.
                map.put(st[0], Integer.parseInt(st[1]));
            } // for
        } // if
        return map;
    }

    public static String ensureTrailingSlash(String url){
        // Null or blank input comes back unchanged; "api/v1" becomes "api/v1/".
        if(isEmpty(url)){
            return url;
        }
        if(!url.endsWith("/")){
            url = url +"/";
        }
        return url;
    }
}
