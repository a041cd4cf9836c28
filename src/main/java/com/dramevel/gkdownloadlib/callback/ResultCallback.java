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
     * @param name 课程或任务名称
     * @param versionId 版本ID
     * @param ext 扩展参数
     */
    void onResult(String encodedSize, String name, String versionId, String ext);
}
