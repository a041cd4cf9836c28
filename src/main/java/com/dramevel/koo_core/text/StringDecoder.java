/*
 * Turns encoded strings back into values through ByteCodec. decodeNumeric trims fixed edges,
 * decodes the middle and reads the rest as a hexadecimal number. decodeShifted subtracts a key
 * from every decoded byte and returns null on empty or failing input.
 */
package com.dramevel.koo_core.text;

import com.dramevel.koo_core.codec.ByteCodec;

public class StringDecoder {
    /**
     * 字符串解码
     *
     * @param code 需要解码的字符串
     * @return 解码后的字符串
     */
    public static String decode(String code) throws Exception {

        return StringDecoder.decodeNumeric(code, 6, 4);
    }

    /**
     *
     * @param str 需要解码的字符串
     * @param keyNum 解码后从右侧去掉的位数
     * @param leftSign 解码后从左侧去掉的位数
     * @return 解码得到的十进制数字字符串；为空或长度小于10时返回原字符串
     * @throws Exception 解码或数字转换失败时抛出
     */
    public static String decodeNumeric(String str, int keyNum, int leftSign) throws Exception {
        try {
            // 入参有效性校验
            if (str == null || "".equals(str.trim())) {
                return str;
            }
            // 长度小于10的不处理，直接返回原字符串
            if (str.length() < 10) {
                return str;
            }

            // 去掉第1位和最后3位
            String tmp = str.substring(1, str.length() - 3);
            // 解码中间部分
            tmp = ByteCodec.decodeString(tmp);

            // 去掉左侧leftSign位和右侧keyNum位
            tmp = tmp.substring(leftSign, tmp.length() - keyNum);
            // 十六进制转成10进制,将这个值除以16后，是一个带小数点的值，直接把小数点后面的值舍弃
            int i = Integer.parseInt(tmp, 16);
            // Integer division drops the remainder: hex a0 and af both give 10.
            i = i / 16;

            return String.valueOf(i);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     *
     *
     * @param str 需要解码的字符串
     * @param keyNum 每个字节要减去的偏移量
     * @return 解码后的字符串，失败时返回null
     */
    public static String decodeShifted(String str, int keyNum){
        try {
            byte[] dists = ByteCodec.decodeBytes(str);
            if (dists == null) {
                return null;
            }

            // 解密
            byte[] decodebuf = new byte[dists.length];
            if (dists != null && dists.length > 0) {
                int index = 0;
                for (byte b : dists) {
                    // The cast wraps around: a byte of 5 with keyNum 10 becomes -5.
                    decodebuf[index] = (byte) (b - keyNum);
                    index++;
                }
                return new String(decodebuf);
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }

}
