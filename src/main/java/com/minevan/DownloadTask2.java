package com.minevan;

import android.content.Context;

/**
 * 房间下载任务
 */
public interface DownloadTask2 {

	/**
	 * 设置监听
	 * @param listener
	 */
	void setListener(DownloadListener listener);
	/**
	 * 当前房间的房间号
	 * @return String roomId
	 */
	String getRoomId();

	void setTaskId(String taskId);
	
	/**
	 * 设置下载房间所需参数
	 * @param params
	 */
	void setRoomParams(DownRoomParams params);
	
	void setParams(String params);
	/**
	 *
	 *回放已下载进度
	 * @param progress 下载进度
	 */
	void setProgress(long progress);
	
	
	int start2(Context context,String roomId, String extraId);
	
	int stop();
	
	void setTotalSize(long size);
	
	void applyParams();
	
	void setDownType(int type);
}
