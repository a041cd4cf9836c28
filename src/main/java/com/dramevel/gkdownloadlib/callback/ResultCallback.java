package com.dramevel.gkdownloadlib.callback;

/**
 * ResourceFetcher treats the first argument as the encoded size and passes it to SizeDecoder.
 */
public interface ResultCallback
{
    /**
     * 处理结果回调
     * 
     * @param encodedSize 编码后的大小
     * @param param 参数p
     * @param customer customer
     * @param userInfo 用户信息
     */
    void onResult(String encodedSize, String param, String customer, String userInfo);
}
