package com.dramevel.gkdownloadlib.util;

import java.math.BigDecimal;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CommonUtils2
{
    
    /**
     * 获取当前时间戳
     * 返回当前时间的毫秒数
     * 
     * @return 当前时间戳
     */
    public static Long currentTimeMillis()
    {
        return new Date().getTime();
    }
    
    /**
     * 四舍五入保留指定位数的小数
     * 
     * @param value 要格式化的双精度值
     * @param precision 保留小数位数
     * @return 格式化后的双精度值
     */
    public static double roundDouble(Double value, int precision)
    {
        // BigDecimal.valueOf uses the shortest decimal form of the double, so 2.675 at precision 2
        // rounds to 2.68. A null value throws on unboxing.
        BigDecimal bd = BigDecimal.valueOf(value);
        bd = bd.setScale(precision, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue();
    }
    
    /**
     * 字符串分割并获取指定位置元素
     * 按竖线分割字符串并获取索引位置的元素
     * 
     * @param value 要分割的字符串
     * @param index 要获取的索引
     * @return 指定索引位置的元素
     */
    public static String splitAndPick(String value, int index)
    {
        // Splits on a literal '|'. An out-of-range index gives "", and trailing empty parts are
        // dropped, so "a|b|" at index 2 gives "".
        String[] arr = value.split("\\|");
        if (index >= 0 && index < arr.length)
        {
            value = arr[index];
        }
        else
        {
            value = "";
        }
        return value;
    }
    
    /**
     * 为值添加前缀
     * 在值前面添加指定的前缀
     * 
     * @param value 要添加前缀的值
     * @param prefix 要添加的前缀
     * @return 添加前缀后的字符串
     */
    public static String prefixWith(String value, String prefix)
    {
        return prefix + "_" + value;
    }
    
    /**
     * 提取值中的前缀
     * 包含下划线时去掉开头的5个字符
     * 
     * @param keyWithPrefix 包含前缀的值
     * @return 去掉前缀后的字符串
     */
    public static String stripKeyPrefix(String keyWithPrefix)
    {
        if (keyWithPrefix.contains("_"))
        {
            // Drops exactly 5 characters whenever any underscore is present. It therefore undoes
            // prefixWith only for 4-character prefixes: "abcd_x" gives "x".
            keyWithPrefix = keyWithPrefix.substring(5);
        }
        return keyWithPrefix;
    }
    /**
     * 为Map中的每个值添加前缀
     * 为Map中的每个值添加对应的键作为前缀
     * 
     * @param map 要处理的Map<String,String>
     * @return 处理后的Map<String,String>
     */
    public static Map<String,String> prefixValues(Map<String,String> map)
    {
        Map<String,String> newMap = new HashMap<String,String>();
        Set<String> keys = map.keySet();
        for (String key : keys)
        {
            String value = map.get(key);
            // Null or empty values are copied without a prefix, and the input map is not changed.
            if (!TextUtil.isEmpty(value))
            {
                // 为每个值添加对应的键作为前缀
                value = prefixWith(value, key);
            }
			newMap.put(key, value);
        }
        return newMap;
    }
}
