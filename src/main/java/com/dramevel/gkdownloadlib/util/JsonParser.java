/*
 * Reads the size and cut fields from the record server's JSON reply with org.json. parseSizes adds
 * four size fields into a total and returns it together with the media and exam parts;
 * parseCutExist returns the cut_exist flag. JSONException is printed and rethrown, while other
 * exceptions pass through unprinted.
 */
package com.dramevel.gkdownloadlib.util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonParser
{
    /**
     * 解析总大小信息
     * 从JSON字符串中提取文件大小信息
     * 
     * @param jsonStr JSON字符串
     * @return 包含各种大小的Map对象
     */
    public static Map parseSizes(String jsonStr) throws Exception
    {
        JSONTokener jsonParser = new JSONTokener(jsonStr);
        // nextValue returns whatever value the text starts with, so a bare number or an array
        // fails the JSONObject cast with ClassCastException, which this catch does not log.
        try
        {
            // 将JSON字符串解析为JSONObject
            JSONObject obj = (JSONObject) jsonParser.nextValue();
            long totalSize = 0;
            if (jsonStr != null)
            {
                // 提取各种大小信息
                long examSize = 0;
                // Each field is parsed from its text form, so 300 and "300" both give 300, a
                // missing key gives 0, and a decimal such as 1.5 throws NumberFormatException.
                long mediaSize = 0;
                // 云端文件大小
                long cloudSize = obj.has("bs_cloud_file_size") ? Long.parseLong(obj.get("bs_cloud_file_size") + "") : 0;
                // 文档图片大小
                long docImageSize = obj.has("doc_image_size") ? Long.parseLong(obj.get("doc_image_size") + "") : 0;
                // 媒体资源大小
                mediaSize = obj.has("media_resource") ? Long.parseLong(obj.get("media_resource") + "") : 0;
                // 考试信息大小
                examSize = obj.has("exam_info") ? Long.parseLong(obj.get("exam_info") + "") : 0;
                // 计算总大小
                totalSize = cloudSize + docImageSize + mediaSize + examSize;
                // 创建并返回大小信息Map
                Map m = new HashMap();
                // For example cloud 100, doc image 20, media 300 and exam 5 give a total of 425;
                // the cloud and doc image sizes appear only inside the total.
                m.put("totalSize", totalSize);
                m.put("mediaSize", mediaSize);
                m.put("examSize", examSize);
                return m;
            }
            else
            {
                throw new Exception("get totalSize json is null");
            }
            
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
        
    }
    
    /**
     * 解析剪切存在标识
     * 从JSON字符串中提取是否存在剪切标识
     * 
     * @param jsonStr JSON字符串
     * @return 是否存在剪切标识
     */
    public static boolean parseCutExist(String jsonStr) throws Exception
    {
        JSONTokener jsonParser = new JSONTokener(jsonStr);
        try
        {
            // 将JSON字符串解析为JSONObject
            JSONObject obj = (JSONObject) jsonParser.nextValue();
            // getBoolean throws JSONException when cut_exist is missing or is neither a boolean
            // nor the text "true" or "false".
            if (jsonStr != null)
            {
                // 提取并返回剪切存在标识
                return obj.getBoolean("cut_exist");
                
            }
            else
            {
                throw new Exception("get cut json is null");
            }
        }
        catch (JSONException ex)
        {
            ex.printStackTrace();
            throw ex;
        }
    }
    
}
