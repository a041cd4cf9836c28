/*
 * Asks the record server for a course's download sizes and reports them through SizeCallback.
 * querySize appends params to recordQueryUrl and sends the request through HttpClient. An empty
 * body gives 1002, and a JSON body is screened by checkResponseCode before
 * DownloadUtils.parseSizeInfo extracts the total, media and exam sizes. On success onSizes is
 * sent, then onCutExist from DownloadUtils.isCut. Transport failures keep their own code, and an
 * exception thrown while sending becomes 1008. Every callback use tolerates a null callback, which
 * simply drops the result.
 */
package com.dramevel.gkdownloadlib.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dramevel.downloadcommon.listener.ResultCallback;
import com.dramevel.downloadcommon.utils.HttpClient;
import com.dramevel.downloadcommon.utils.Logger;
import com.dramevel.gkdownloadlib.config.ServerConfig;
import com.dramevel.gkdownloadlib.config.StatusCodeMapper;

import java.util.Map;

public class DownloadSizeQuery
{

    /**
     * 获取并检查下载大小
     *
     * @param params        请求参数字符串
     * @param callback      结果回调接口，包含总大小、素材大小和试卷大小
     */
    public void querySize(final String params,
                          final SizeCallback callback)
    {
        // 构建请求URL
        String url = ServerConfig.recordQueryUrl + "download?" + params;
        // params is appended after "download?" without encoding, so it must already be a query
        // string such as the one DownloadUtils.buildQueryString builds.
        Logger.log("getDownSize:url"+url);
        // Only exceptions thrown synchronously by request reach the outer catch; errors reported
        // later go through the onError override with their code unchanged.
        try
        {
            // 创建HTTP客户端进行请求
            HttpClient.getInstance().request(url, null, false, new ResultCallback()
            {
                @Override
                public void onResult(String responseStr)
                {
                    Logger.log("getDownSize:result"+responseStr);
                    // 验证响应状态
                    if(TextUtil.isEmpty(responseStr))
                    {
                        if (callback != null)
                        {
                            // A null or empty body is rejected with 1002 before any parsing.
                            callback.onError(1002, new Exception("检测文件失败，数据为空"));
                        }
                        return;
                    }

                    // A negative "code" goes out as its StatusCodeMapper value. An unparsable body
                    // or a missing "code" goes out as 4001. A plain numeric body is the size itself
                    // and has no code to check.
                    if(DownloadUtils.isValidSize(responseStr) && !checkResponseCode(responseStr, callback))
                    {
                        // Once checkResponseCode has reported an error, returning here keeps
                        // onSizes and onCutExist from being sent.
                        return;
                    }

                    Map map;
                    try
                    {
                        // 解析大小信息
                        map= DownloadUtils.parseSizeInfo(responseStr);
                    }
                    catch (Exception e)
                    {
                        if (callback != null)
                        {
                            // Parse failures, for example a JSON size field that is not a whole
                            // number, also come out as 1002.
                            callback.onError(1002, e);
                        }
                        return;
                    }

                    // A missing key falls back to 0; present values are Long from parseSizeInfo,
                    // so the cast holds.
                    long totalSize = map.get("totalSize")!=null?(Long)map.get("totalSize"):0L;
                    long mediaSize = map.get("mediaSize")!=null?(Long)map.get("mediaSize"):0L;
                    long examSize = map.get("examSize")!=null?(Long)map.get("examSize"):0L;

                    if (callback != null)
                    {
                        callback.onSizes(totalSize,mediaSize,examSize);
                    }

                    // On success onCutExist always follows onSizes; a bare numeric body cannot be
                    // read as JSON, so it reports false.
                    boolean hasCut = DownloadUtils.isCut(responseStr);
                    if (callback != null)
                    {
                        callback.onCutExist(hasCut);
                    }

                }

                @Override
                public void onError(int errorCode, Exception e)
                {
                    if (callback != null)
                    {
                        callback.onError(errorCode, e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            if (callback != null)
            {
                callback.onError(1008, e);
            }
        }
    }


    /**
     * Returns false after reporting an error and true when the code is 0 or above; for example
     * code -2 is reported as 1007, and -7, absent from the table, as 1002.
     */
    private boolean checkResponseCode(String responseStr,SizeCallback callback)
    {
        try
        {
            // 解析JSON响应
            JSONObject jsonObj = JSON.parseObject(responseStr);
            // A missing code reaches the catch because unboxing the null Integer throws.
            int code = jsonObj.getInteger("code");
            
            // 验证状态码
            if(code < 0)
            {
                int mappedCode = StatusCodeMapper.mapStatusCode(code);
                if (callback!= null)
                {
                    callback.onError(mappedCode, new Exception("当前课程检测无法下载"));
                    return false;
                }

            }
        }
        catch (Exception e)
        {
            if (callback!= null)
            {
                callback.onError(4001, new Exception("当前课程检测无法下载"));
                return false;
            }
            return false;

        }

        return true;
    }


    /**
     * 文件大小检查回调接口
     */
    public interface SizeCallback
    {
        /**
         * 文件大小回调
         * @param totalSize  总大小
         * @param mediaSize  媒体大小
         * @param examSize   测试大小
         */
        void onSizes(long totalSize, long mediaSize, long examSize);

        /**
         * 是否存在剪辑文件回调
         * @param exists  是否存在剪辑文件
         */
        void onCutExist(boolean exists);

        /**
         * 错误回调
         * @param errorCode 错误码
         * @param e        异常信息
         */
        void onError(int errorCode, Exception e);
    }

}
