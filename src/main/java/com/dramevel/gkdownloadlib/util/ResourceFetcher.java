/*
 * Asks the host app, through ProgressListener.onResolved, for a course's encoded size and request
 * fields, decodes the size with SizeDecoder, and hands both forms to a FetchCallback.
 * fetchResource calls the listener directly, so setListener must run first. Success and failure
 * are both posted through MainThreadHandler instead of being delivered on the thread that called
 * onResult.
 */
package com.dramevel.gkdownloadlib.util;

import com.dramevel.gkdownloadlib.callback.ProgressListener;
import com.dramevel.gkdownloadlib.callback.ResultCallback;
import com.dramevel.gkdownloadlib.main.MainThreadHandler;

public class ResourceFetcher
{
    
    /**
     * Null until setListener runs; fetchResource then throws NullPointerException.
     */
    private ProgressListener listener;
    
    /**
     * 设置进度监听器
     * 
     * @param listener 进度监听器
     */
    public void setListener(ProgressListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * 获取资源
     * 从外部请求获取资源信息，然后解码大小
     * 
     * @param classId 视频id，用于标识资源
     * @param callback 资源获取结果回调
     */
    public void fetchResource(final String classId, final FetchCallback callback)
    {
        // 从外部请求资源信息
        listener.onResolved(classId, new ResultCallback()
        {
            @Override
            public void onResult(String rawSize,
                String param,
                String customer,
                String userInfo)
            {
                // Only the decoding is inside the try, so Base64 or hex errors from SizeDecoder
                // become -1001 while short or blank size strings pass through undecoded.
                try
                {
                    // 解码大小
                    String decodedSize = SizeDecoder.decodeSize(rawSize);
                    // 在主线程中回调成功
                    MainThreadHandler.getInstance().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // A null callback drops the result without notice.
                            if (callback != null)
                            {
                                // rawSize is passed on undecoded next to decodedSize.
                                callback.onSuccess(rawSize, param, customer, decodedSize, userInfo);
                            }
                            
                        }
                    });
                }
                catch (Exception e)
                {
                    // 在主线程中回调错误
                    MainThreadHandler.getInstance().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (callback != null)
                            {
                                // -1001 is this class's own code; every value StatusCodeMapper
                                // produces is positive, so the two cannot collide.
                                callback.onError(-1001, e);
                            }
                        }
                    });
                }
            }
        });
    }
    
    /**
     * 资源获取结果回调接口
     */
    public interface FetchCallback
    {
        /**
         * 获取成功
         * @param rawSize 原始大小字符串
         * @param param 参数p
         * @param customer customer
         * @param decodedSize 解码后的大小
         * @param userInfo 用户信息
         */
        void onSuccess(String rawSize,
            String param,
            String customer,
            String decodedSize,
            String userInfo);
        
        /**
         * 获取失败
         * @param errorCode 错误码
         * @param e 异常信息
         */
        void onError(int errorCode, Exception e);
    }
    
}
