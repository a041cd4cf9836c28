/*
 * Keeps one shared list of download tasks and finds, stops or drops them by room id. Matching
 * compares getRoomId() with equals and skips null entries. findTask, unregister and stopTask act
 * only on the first match, so a second task registered with the same room id is never reached by
 * them.
 */
package com.minevan;

import java.util.ArrayList;
import java.util.List;

public class DownloadRegistry {
	public static DownloadRegistry getInstance(){
		// The instance is created on the first call, and every caller after that shares the same
		// list.
		if(DownloadRegistry.instance==null){
			DownloadRegistry.instance = new DownloadRegistry();
		}
		return DownloadRegistry.instance;
	}
	/**
	 * 单例
	 */
	private static DownloadRegistry instance;
	/**
	 * 下载任务集合
	 */
	private List<DownloadTask2> tasks = new ArrayList<DownloadTask2>();
	/**
	 * 添加任务
	 * @param downTask
	 */
	public void register(DownloadTask2 downTask){
		tasks.add(downTask);
	}
	/**
	 * 根据被下载的视频id查询任务
	 * @param roomId
	 */
	public DownloadTask2 findTask(String roomId){
		if(roomId==null||this.tasks==null||this.tasks.size()==0){
			return null;
		}
		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask2 itask = this.tasks.get(i);
			if(itask==null){
				continue;
			}

			if(roomId.equals(itask.getRoomId())){
				
				return itask;
			}
		}
		return null;
	}
	/**
	 * 根据被下载的视频id删除任务
	 * @param roomId
	 */
	public void unregister(String roomId){
		if(roomId==null||this.tasks==null||this.tasks.size()==0){
			return;
		}
		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask2 itask = tasks.get(i);
			if(itask==null){
				continue;
			}
			
			if(roomId.equals(itask.getRoomId())){
				// Stops the task before removing it; returning right after remove keeps the loop
				// from reading the shifted index.
				itask.stop();
				tasks.remove(i);
				return;
			}
		}
	}
	/**
	 * 暂停除指定id的视频下载
	 * @param roomId
	 */
	public void stopOthers(String roomId){
		if(this.tasks==null||this.tasks.size()==0){
			return;
		}
		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask2 itask = tasks.get(i);
			if(itask==null){
				continue;
			}
			// Every other task gets stop(), even ones already idle, and the matching task is left
			// as it is.
			if(!roomId.equals(itask.getRoomId())){
				itask.stop();
		
			}
		}
	}
	/**
	 * 暂停指定id的视频下载
	 * @param roomId
	 */
	public void stopTask(String roomId){
		if(roomId==null||this.tasks==null||this.tasks.size()==0){
			return;
		}
		for (int i = 0; i < this.tasks.size(); i++) {
			DownloadTask2 itask = tasks.get(i);
			if(itask==null){
				continue;
			}
			if(roomId.equals(itask.getRoomId())){
				itask.stop();
			
				return;
			}
		}
	}
}
