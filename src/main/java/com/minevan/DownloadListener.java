package com.minevan;

import android.content.Context;

/**
 * 下载状态回调方法
 */
public interface DownloadListener {

	/**
	 * 下载总文件大小
	 * @param roomId 房间号
	 * @param size 文件总大小
	 */
	void onTotalSize(String taskId, String roomId, long size);

	/**
	 * 下载进度
	 * @param roomId 房间号
	 * @param progress 进度
	 */
	void onProgress(String taskId, String roomId, int progress);
    /**
     * 下载大小进度
     *
     * @param progressSize : 已经下载的大小
     * @param totalSize: 总大小
     */
    void onProgressSize(String taskId, Double progressSize, Double totalSize);

    /**
     * 下载速度回调
     *
     * @param taskId
     * @param speed
     */
    void onSpeed(String taskId, int speed);

	/**
	 * 文件索引准备
	 * @param context
	 * @param roomParams 视频必要参数
	 */
	void onReady(Context context,DownRoomParams roomParams);

	/*
	 *
	 * 下载完成状态
	 */
	void onFinish(String taskId);

	/**
	 * 下载异常
	 * @param roomId 房间号
	 * @param errorCode 异常错误码
	 */
	void onError(String taskId, String roomId, int errorCode);

	/**
	 * 下载状态进度
	 * @param state 状态
	 */
	void onStateChanged(String taskId, int state);
}
