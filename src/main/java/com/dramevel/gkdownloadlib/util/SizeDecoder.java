/*
 * Turns the encoded size supplied by the host app into a decimal string. It strips one leading and
 * three trailing characters, Base64-decodes the rest, reads a middle slice as hex and divides it
 * by 16.
 */
package com.dramevel.gkdownloadlib.util;

public class SizeDecoder
{
    
    /**
     * 解码大小
     * 处理Base64编码的大小数据
     * 
     * @param encodedSize 编码的大小字符串
     * @return 解码后的大小字符串（整数形式）
     */
    public static String decodeSize(String encodedSize) throws Exception
    {
        return decodeSize(encodedSize, 6, 4);
        
    }
    
    /**
     * 解码大小（带参数）
     * 处理Base64编码的大小数据
     * 
     * @param encodedSize 编码的大小字符串
     * @param subValue 末尾截去的长度
     * @param divide 截取的起始位置
     * @return 解码后的大小字符串（整数形式）
     */
    public static String decodeSize(String encodedSize, int subValue, int divide)
        throws Exception
    {
        try
        {
            // 如果数据为空，直接返回
            if (encodedSize == null || encodedSize.trim().equals(""))
            {
                return encodedSize;
            }
            // 如果数据太短，直接返回
            if (encodedSize.length() < 10)
            {
                // Null, blank and any input under 10 characters come back unchanged, so callers
                // may receive the raw text.
                return encodedSize;
            }
            
            // Base64解码和数据转换
            String temp = Base64Decoder.decode(encodedSize.substring(1,
                encodedSize.length() - 3));
            // With the defaults, 4 characters are dropped from the front of the decoded text and 6
            // from its end; a hex slice "A0" gives 160 / 16 = 10, and any remainder is lost.
            return String.valueOf(Integer.parseInt(temp.substring(divide,
                temp.length() - subValue), 16) / 16);
        }
        catch (Exception e)
        {
            throw e;
        }
        
    }
    
}
