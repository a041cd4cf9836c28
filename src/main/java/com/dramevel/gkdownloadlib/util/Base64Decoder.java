/*
 * Decodes Base64 text with Android's DEFAULT flags and builds a String from the bytes in the
 * platform charset.
 */
package com.dramevel.gkdownloadlib.util;

import android.util.Base64;

public class Base64Decoder
{
    
    /**
     * Base64解码工具方法
     * 
     * @param baseStr Base64编码的字符串
     * @return 解码后的字符串
     */
    public static String decode(String baseStr)
    {
        return new String(Base64.decode(baseStr.getBytes(), Base64.DEFAULT));
    }
}
