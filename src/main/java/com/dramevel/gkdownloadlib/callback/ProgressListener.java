package com.dramevel.gkdownloadlib.callback;

/**
 * Per-download events keyed by classId. ResourceFetcher calls onResolved and finishes only when
 * the implementation calls resultCallback.onResult. If it never does, the fetch reports neither
 * success nor failure.
 */
public interface ProgressListener
{
    /**
     * 文件开始下载时的回调
     * 
     * @param classId 视频id
     */
	void onStart(String classId);
    
    /**
     * 解析资源信息时的回调，结果通过回调接口返回
     * 
     * @param classId 视频id
     * @param resultCallback 结果回调接口
     */
    void onResolved(String classId, ResultCallback resultCallback);

	/**
     * 文件下载进度回调
     * 
     * @param classId 视频id
	 * @param progress 当前进度
	 */
	void onProgress(String classId, long progress);
	
	/**
     * 下载速度变化时的回调
     * 
     * @param classId 视频id
     * @param speed 当前下载速度
	 */
	void onSpeedChange(String classId, long speed);

	/**
     * 下载暂停时的回调
     * 
     * @param classId 视频id
     */
	void onPause(String classId);
	
	/**
     * 下载取消时的回调
     * 
     * @param classId 视频id
     */
	void onCancel(String classId);
	
	/**
     * 获取文件大小时的回调
     * 
     * @param classId 视频id
     * @param size 文件大小
	 */
	void onSizeKnown (String classId, long size);
	
	/**
     * 下载错误时的回调
     * 
     * @param classId 视频id
	 * @param error 错误码
     * @param exception 异常信息
	 */
	void onError(String classId, int error, Exception exception);

}
