/*
 * Translates server status codes into the library's error codes through a fixed table filled once
 * in a static block. mapStatusCode falls back to 1002 for any code the table lacks.
 */
package com.dramevel.gkdownloadlib.config;

import java.util.HashMap;
import java.util.Map;

public class StatusCodeMapper
{

    /**
     * 状态码映射表
     * 将服务端返回的状态码转换为统一的错误码
     */
    public static Map<Integer,Integer> codeMap = new HashMap<Integer, Integer>();
    static
    {
        codeMap.put(1, 3001);
        codeMap.put(2, 1008);
        codeMap.put(3, 2004);
        codeMap.put(4, 2005);
        codeMap.put(5, 1009);
        codeMap.put(6, 1002);

        codeMap.put(-1, 1006);
        codeMap.put(-2, 1007);
        codeMap.put(-3, 1002);
        codeMap.put(-4, 1002);
        codeMap.put(-5, 1002);
        codeMap.put(-6, 1002);

    }
	
    /**
     *获取状态码对应的错误码
     */
    public static int mapStatusCode(int code)
    {
        if (StatusCodeMapper.codeMap.containsKey(code))
        {
             return  StatusCodeMapper.codeMap.get(code);
        }
        
        // Unlisted codes, for example 7 or -9, give 1002, the same value that 6 and -3 to -6 map
        // to.
        return 1002;
    }
    
}
