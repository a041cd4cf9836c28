/*
 * Downloads one room's recording in stages. start2 fetches the room's .new.xml index, with cut.xml
 * on a side thread. The scheduler's onFinished then launches InitFilesThread, which parses and
 * initialises the segment list, and handler turns that result into a DownloadState and downloads
 * the segments one at a time through downloadNextFile. The monitor and init threads report only by
 * posting coded messages to handler. state (6 idle, 1 fetching index, 3 downloading) gates each
 * step, and the parsed list is saved to downResources so a later start2 can resume from it.
 */
package com.minevan;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.minevan.download.db.ThreadDao;
import com.minevan.download.db.ThreadDaoImpl;
import com.minevan.download.entites.FileInfo;
import com.minevan.download.entites.ThreadInfo;
import com.minevan.state.DownloadState;
import com.minevan.store.FileUtils;
import com.minevan.store.XmlFileInfoParser;
import com.minevan.task.DownloadCallback;
import com.minevan.task.DownloadManager2;
import com.minevan.task.manager.TaskExecutor;
import com.minevan.utils.DownloadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 房间下载实现类
 * 
 */
public class RoomDownloader implements DownloadCallback, DownloadTask2 {
	private Context context;
	/**
	 * 下载调度器
	 */
	private DownloadManager2 scheduler = null;
	/** 当前下载状态：6为初始/暂停，1为获取索引，3为下载中 */
	private int state = 6;
	/** 最大进度 */
	private final int maxProgress = 100;
	/**
	 * 断点续传时需要的下载信息
	 */
	private DownloadState downloadRecord;
	/**
	 * 需要下载的文件列表
	 */
	private ArrayList<FileInfo> fileInfos;
	/**
	 * 完整文件的链接地址
	 */
	private String savePath;
	/** 阶段 */
	private int phase = 8;
	/**
	 * Besides being the last reported percentage, this marks a stage. At 10 the segment list is on
	 * disk; 9 is set while the list is being built; below 8 start2 takes the fresh path; 100
	 * together with a known total makes start2 refuse to run.
	 */
	public long percent = 0;

	public String roomId;

	/**
	 * 下载参数
	 */
	public DownRoomParams roomParams;

	/**
	 * 请求参数
	 */
	public Map<String, String> requestParams;

	public String taskId = "";
	public String extraParams = "";
	/**
	 * 总长度
	 */
	private long totalSize = 0;

	private int pendingCount = 0;
	private boolean capped = false;
	/**
	 * 任务是否已结束
	 */
	private boolean completed = false;
	/**
	 * 当前正在下载的文件
	 */
	private FileInfo currentFile;
	/**
	 * 监测线程，用于检查视频是否卡住的情况
	 */
	private ProgressMonitorThread monitorThread;
	/**
	 * 数据库存储线程信息
	 */
	private ThreadDao threadInfoStore = null;

	/**
	 * 下载类型，2为mp4，其余为flv
	 */
	private int downType = 1;
	/**
	 * Set by stop(); downloadNextFile and handler check it, so a callback that arrives after a
	 * pause stops the task again instead of going on.
	 */
	public boolean cancelled = false;
	private XmlFileInfoParser fileInfoReader;

	public Map<String, Object> extraInfo = new HashMap<>();

	/**
	 * The thread-record store opened here is what resumeTask reads to rebuild each segment's
	 * finished byte count.
	 */
	public RoomDownloader(Context contexts) {
		super();
		threadInfoStore = new ThreadDaoImpl(contexts);
	}

	/**
	 * 下载状态回调
	 */
	private DownloadListener listener;

	@Override
	public void setListener(DownloadListener l) {
		listener = l;
	}

	@Override
	public String getRoomId() {
		return roomId;
	}

	@Override
	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	/**
	 * Builds the map sent with the index file and with every segment, so it must be set before
	 * start2. method and service are read from DownloadConfig at this moment, and later changes
	 * there are not picked up.
	 */
	@Override
	public void setRoomParams(DownRoomParams params) {
		this.roomParams = params;
		requestParams = new HashMap<String, String>();

		requestParams.put("classid", params.classId);
		requestParams.put("p", params.p);
		requestParams.put("customer", params.customer);
		requestParams.put("method", DownloadConfig.methodName);
		requestParams.put("service", DownloadConfig.cdnProvider);
		requestParams.put("UserInfoSEx", params.sep);

	}

	@Override
	public void setParams(String params) {
		extraParams = params;
	}

	@Override
	public void setProgress(long progress) {
		percent = progress;
	}

	/**
	 * Clears per-run counters, including fileIndex, but keeps totalSize, percent, fileInfos and
	 * the listener, which start2 still needs to choose between a fresh start and a resume.
	 */
	private void reset() {
		pendingCount = 0;
		fileIndex = 0;
		state = 6;
		context = null;
		downloadRecord = null;
		roomId = null;
		cancelled = false;
	}

	private boolean isProgressLow() {
		return percent < 8;
	}

	@Override
	synchronized public int start2(Context c, String roomId, String extraId) {
		// Return codes: 2 means already complete and is also reported as error 3001; 3 means state
		// is not 6, so a run is active; 0 is a fresh start and 1 a resume.
		if (percent == maxProgress && totalSize != 0) {
			listener.onError(taskId, roomId, 3001);
			return 2;
		}
		if (state != 6) {
			return 3;
		}
		cancelled = false;
		reset();
		fileInfoReader = new XmlFileInfoParser();
		if (scheduler == null) {
			scheduler = new DownloadManager2();
			scheduler.setCallback(this);
		}

		this.downloadRecord = new DownloadState();
		// A segment list saved by an earlier run raises percent to 10, which selects the resume
		// branch below, provided setTotalSize gave a positive total.
		fileInfos = (ArrayList<FileInfo>) FileUtils.readObject(DownloadConfig.downloadDir + "/" + roomId + "/downResources");
		if (null != fileInfos) {
			this.percent = 10;
		}
		if (isProgressLow() || totalSize <= 0) {
			// 视频未进行过下载，或下载未达到初始阶段
			savePath = DownloadUtils.getBaseUrl(downType) + roomId + "/" + roomId + ".new.xml";
			// State 1 makes onProgress ignore the index download and makes its onFinished callback
			// start InitFilesThread.
			state = 1;
			this.roomId = roomId;
			// roomId must be a decimal integer, because Integer.parseInt throws
			// NumberFormatException otherwise.
			FileInfo fileInfo = new FileInfo(Integer.parseInt(roomId),
					savePath, DownloadUtils.getLastPathSegment(savePath),
					0L, 0L);

			fileInfo.setDirName(roomId);
			fileInfo.setId(Integer.parseInt(roomId));

			fileInfo.setFileType(0);
			fileInfo.setDownType(downType);
			this.downloadRecord = new DownloadState();
			this.downloadRecord.setFileInfo(fileInfo);
			currentFile = fileInfo;
			fileInfo.setParams(extraParams);
			fileInfo.setClassId(roomId);
			fileInfo.setParamsMap(requestParams);
			scheduler.dispatchAsync(c, fileInfo, roomId,
					805306369);
			if (monitorThread != null) {
				monitorThread.stopped = true;
			}
			monitorThread = new ProgressMonitorThread(currentFile);
			TaskExecutor.executor.execute(monitorThread);
			context = c;
			listener.onStateChanged(taskId, phase);
			String cutxmlPath = DownloadUtils.getBaseUrl(downType) + roomId + "/cut.xml";
			TaskExecutor.executor.execute(new CutXmlThread(roomId, "cut.xml", cutxmlPath,
					extraParams, requestParams, downType));
			return 0;
		} else {
			// 已下载完成初始步骤
			this.roomId = roomId;
			downloadRecord.setTotalSize(totalSize);

			this.context = c;
			// resumeTask relies on percent and totalSize carried over from before, so resuming
			// needs setProgress and setTotalSize to be called before start2.
			resumeTask();
			return 1;
		}
	}

	private void resumeTask() {
		synchronized (this) {
			// Below 10 there is no usable saved list, so this falls back to the fresh path: state
			// 1 plus onFinished(1) launches InitFilesThread.
			if (percent < 10) {
				state = 1;
				onFinished(1);
			} else {

				fileInfos = (ArrayList<FileInfo>) FileUtils.readObject(DownloadConfig.downloadDir + "/" + roomId + "/downResources");
				if (null == fileInfos) {
					state = 1;
					onFinished(1);
				} else {
					for (int i = 0; i < fileInfos.size(); i++) {
						FileInfo fileInfo = fileInfos.get(i);
						if (fileInfo == null) {
							continue;
						}
						// A segment's finished count is the sum of its stored thread records; e.g.
						// two threads at 300 and 500 bytes give 800.
						boolean hasThreads = threadInfoStore.threadExists(
								fileInfo.getUrl(), fileInfo.getClassId());
						if (hasThreads) {
							List<ThreadInfo> threadInfos = threadInfoStore
									.queryThreads(fileInfo.getUrl(),
											fileInfo.getClassId());
							if (threadInfos != null) {
								long size = 0;
								for (int j = 0; j < threadInfos.size(); j++) {
									ThreadInfo threadInfo = threadInfos.get(j);
									size += threadInfo.getFinished();
								}
								fileInfo.setFinished(size);
							}
						}
						fileInfo.setParams(extraParams);
					}
					state = 3;
					// 拼装整个fileinfo
					long resumeProgress = getTotalLength();
					// The part of totalSize not covered by segments becomes one entry counted as
					// already done. For example, a total of 1000 with segments adding up to 800
					// gives an entry of 200, as both length and finished.
					long lastSize = totalSize - resumeProgress;
					savePath = DownloadUtils.getBaseUrl(downType) + roomId + "/" + roomId + ".new.xml";
					FileInfo fileInfo = new FileInfo(Integer.parseInt(roomId), savePath,
							DownloadUtils.getLastPathSegment(savePath), 0L, 0L);
					fileInfo.setDirName(roomId);
					fileInfo.setId(Integer.parseInt(roomId));

					fileInfo.setFileType(0);
					downloadRecord.setFileInfo(fileInfo);
					fileInfo.setParams(extraParams);
					fileInfo.setClassId(roomId);
					fileInfo.setFinished(lastSize);
					fileInfo.setLength(lastSize);
					downloadRecord.setFileInfos(fileInfos);
					// With state already 3, this call takes onFinished's else branch, which sets
					// phase 100 and starts downloadNextFile from index 0.
					onFinished(1);
				}
			}
		}
	}

	@Override
	public void onProgress(int type, long count) {
		// Progress of the index file (state 1) is not reported, only segment progress.
		if (listener == null || state == 1) {
			return;
		}
		
        // finished is capped at the total; e.g. 52428800 of 104857600 bytes gives progress 50 and
        // sizes 50.0 and 100.0 MB.
        long finished = getFinishedBytes();
        long totalSize = downloadRecord.getTotalSize();
        finished = finished >= totalSize ? totalSize : finished;

        // 进度不超过100
        int sofarProgress = (int) (maxProgress * (double) finished / downloadRecord.getTotalSize());
        if (sofarProgress > maxProgress) {
            sofarProgress = maxProgress;
        }

        double sofarSize = DownloadUtils
                .roundDouble(Double.valueOf((double) finished / 1048576.0), 2);
        double totalSizes = DownloadUtils.roundDouble(
                Double.valueOf((double) downloadRecord.getTotalSize() / 1048576.0), 2);

        if (sofarProgress == maxProgress && totalSizes < sofarSize) {
            sofarProgress = maxProgress - 1;
        }

        listener.onProgressSize(taskId, sofarSize, totalSizes);
        if (maxProgress < sofarProgress && !capped) {
            listener.onProgress(taskId, roomId, maxProgress);
            percent = maxProgress;
        } else {
            listener.onProgress(taskId, roomId, sofarProgress);
            percent = sofarProgress;
        }
	}

	@Override
	public void onFinished(int type) {
		// The same callback ends both stages. In state 1 the index file is done, so segment
		// parsing starts on a worker thread and percent becomes 9. Otherwise the current segment
		// is done and the next one is dispatched.
		if (state == 1) {
			// 下载已完成初始任务
			state = 3;
			TaskExecutor.executor.execute(new InitFilesThread(roomId));// 开始初始化要下载的视频信息
			phase = 10;
			percent = 9;
			listener.onStateChanged(taskId, phase);
		} else {
			// 下载完成视频信息初始化任务
			if (phase != 100) {
				// Phase 100 is announced only once, not again for each file.
				phase = 100;
				listener.onStateChanged(taskId, phase);
			}
			downloadNextFile();
		}
	}

	/**
	 * 暂停
	 */
	@Override
	synchronized public int stop() {
		if (null == currentFile) {
			return 0;
		}
		// Pauses the file in flight and sets state back to 6, which ends the monitor loop and lets
		// start2 run again. fileIndex returns to 0, so the next run walks the list from the first
		// segment.
		scheduler.dispatch(context, currentFile, roomId,
				805306370);
		state = 6;
		fileIndex = 0;
		cancelled = true;
		return 0;
	}

	/**
	 * 当前开始下载的fileinfo索引
	 */
	private int fileIndex = 0;

	/**
	 * 依次下载文件
	 */
	private void downloadNextFile() {
		// A pause requested while a callback was in flight takes effect here, before any new file
		// is dispatched.
		if (cancelled) {
			stop();
			return;
		}

		FileInfo fileInfo = null;
		if (fileInfos == null || fileInfos.size() == 0) {
			listener.onError(taskId, roomId, 1003);
			return;
		}
		// Once fileIndex passes the last segment, the task is done: the total is reported as both
		// done and total size, progress 100 is sent, and percent 100 makes a later start2 return
		// 2.
		if (fileIndex < fileInfos.size()) {
			fileInfo = fileInfos.get(fileIndex);
			fileIndex++;
		} else {
			if (null != this.listener) {
				double converted = downloadRecord.getTotalSize() * (1.0);
				converted = DownloadUtils.roundDouble(Double.valueOf(converted
						/ 1048576.0), 2);
				listener.onProgressSize(taskId, converted, converted);
				listener.onProgress(taskId, roomId, maxProgress);
				listener.onFinish(taskId);

				completed = true;// 标记完成
				percent = 100;
			}
			return;
		}
		fileInfo.setParamsMap(requestParams);
		fileInfo.setDownType(downType);

		currentFile = fileInfo;
		scheduler.dispatch(context, fileInfo, roomId,
				805306369);
		if (monitorThread != null) {
			monitorThread.stopped = true;
		}
		monitorThread = new ProgressMonitorThread(currentFile);
		TaskExecutor.executor.execute(monitorThread);

	}

	/**
	 * Adds each segment's finished bytes to the length of the whole-file entry, which handler and
	 * resumeTask set to the bytes not covered by segments.
	 */
	private long getFinishedBytes() {
		if (fileInfos == null) {
			return 0;
		}
		long progress = 0;
		for (int i = 0; i < fileInfos.size(); i++) {
			FileInfo fileInfo = fileInfos.get(i);
			if (fileInfo != null) {
				long fileprogress = fileInfo.getFinished();
				progress += fileprogress;
			}
		}

		// 加上完整文件的进度
		if (null != downloadRecord && null != downloadRecord.getFileInfo()) {
			progress += downloadRecord.getFileInfo().getLength();
		}

		return progress;
	}

	private long getTotalLength() {
		if (fileInfos == null) {
			return 0;
		}
		long length = 0;
		for (int i = 0; i < fileInfos.size(); i++) {
			FileInfo fileInfo = fileInfos.get(i);
			if (fileInfo != null) {
				length += fileInfo.getLength();
			}
		}
		return length;
	}

	@Override
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * Releases the scheduler and then copies the current extraParams onto every saved segment;
	 * with no list it does nothing.
	 */
	@Override
	public void applyParams() {
		if (fileInfos == null) {
			return;
		}
		scheduler.release();
		for (int i = 0; i < fileInfos.size(); i++) {

			FileInfo fileInfo = fileInfos.get(i);
			if (fileInfo != null) {
				fileInfo.setParams(extraParams);
			}
		}
	}

	@Override
	public void onError(int code) {
		listener.onError(taskId, roomId, code);
	}

	@Override
	public void onStart() {
	}

	@Override
	public void setDownType(int type) {
		downType = type;
		downType = type;
		String downStr = "flv";
		// Only type 2 is labelled mp4; every other value, including the default 1, is recorded as
		// flv.
		if (type == 2) {
			downStr = "mp4";
		}
		extraInfo.put("downtype", downStr);
	}

	/**
	 * Samples the watched file once a second while state is not 6. Each sample posts a speed in KB
	 * per second, so 204800 bytes in one second gives 200. More than 30 samples in a row with no
	 * progress post a stall message and end the thread.
	 */
	class ProgressMonitorThread extends Thread {
		private long lastFinished = 0;
		private boolean stopped = false;
		private int stallCount;
		private final FileInfo fileInfo;

		public ProgressMonitorThread(FileInfo fileInfo) {
			this.fileInfo = fileInfo;
			this.lastFinished = fileInfo.getFinished();
			stopped = false;
		}

		@Override
		public void run() {
			// 检测下载是否停滞
			while (state != 6) {
				try {
					sleep(1000);
					long delta = fileInfo.getFinished() - lastFinished;
					if (delta == 0) {
						stallCount++;
					} else {
						stallCount = 0;
					}
					// The loop ends when the file's finished count reaches its length, on cancel,
					// or when a newer monitor has set stopped.
					if (fileInfo.getFinished() == fileInfo.getLength()
							|| cancelled || stopped) {
						if (lastFinished == 0) {
							lastFinished = fileInfo.getFinished();
							Message message = new Message();
							Bundle bundle = new Bundle();
							bundle.putInt("speed", (int) delta / 1024 / 2);
							message.what = 17895428;
							message.setData(bundle);
							handler.sendMessage(message);
						}
						break;
					}
					if (stallCount > 30) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						message.what = 17895431;
						message.setData(bundle);
						handler.sendMessage(message);
						return;
					}
					lastFinished = fileInfo.getFinished();

					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("speed", (int) delta / 1024);
					message.what = 17895428;
					message.setData(bundle);
					handler.sendMessage(message);

				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Parses the segment list for roomId, then initialises each segment in order and adds up their
	 * lengths. No list posts the fallback message. A null or non-FileInfo result posts an init
	 * error and stops, and state 6 stops silently. Only when every segment succeeds is the list
	 * written to downResources and posted with its total.
	 */
	class InitFilesThread extends Thread {
		String roomId = null;

		public InitFilesThread(String roomId) {
			this.roomId = roomId;
		}

		@Override
		public void run() {
			ArrayList<FileInfo> fileInfos = fileInfoReader
					.loadFileInfos(roomId, downType);
			long totalSize = 0;
			if (null == fileInfos) {
				// 替补解析
				Message message = new Message();
				Bundle bundle = new Bundle();
				message.what = 17895429;
				message.setData(bundle);
				handler.sendMessage(message);
			} else {
				for (int i = 0; i < fileInfos.size(); i++) {
					FileInfo fileInfo = fileInfos.get(i);
					if (fileInfo == null) {
						continue;
					}
					fileInfo.setParams(extraParams);
					fileInfo.setClassId(roomId);
					fileInfo.setDownType(downType);
					fileInfo.setParamsMap(requestParams);
					Object initResult = DownloadUtils.initDownloadFile(fileInfo);
					if (initResult == null) {
						Message message = new Message();
						Bundle bundle = new Bundle();
						bundle.putSerializable("initFileError", fileInfos);
						message.what = 17895430;
						message.setData(bundle);
						handler.sendMessage(message);
						return;
					} else if (state == 6) {
						return;// 暂停或者手动停止
					} else if (initResult instanceof FileInfo) {
						totalSize += fileInfo.getLength();// 累加视频大小
					} else {
						Message message = new Message();
						Bundle bundle = new Bundle();
						// A result that is neither null nor a FileInfo is read as a numeric error
						// code; a non-numeric value would throw NumberFormatException here.
						bundle.putInt("errorCode",
								Integer.parseInt(String.valueOf(initResult)));
						bundle.putSerializable("initFileError", fileInfos);
						message.what = 17895430;
						message.setData(bundle);
						handler.sendMessage(message);
						return;
					}

				}

				// 写入resources字典，恢复任务时能直接知道文件地址
				FileUtils.writeObject(DownloadConfig.downloadDir + "/" + roomId + "/downResources", fileInfos);

				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putLong("size", totalSize);
				bundle.putSerializable("downinfo", fileInfos);
				message.what = 17895425;
				message.setData(bundle);
				handler.sendMessage(message);
			}
		}
	};

	class CutXmlThread extends Thread {
		public String roomId;
		public String fileName;
		public String cutPath;
		public String params;
		private Map<String, String> paramsMap = null;
		private int downType = 1;

		public CutXmlThread(String roomId, String fileName, String cutPath,
				String params, Map<String, String> paramsMap, int downType) {
			this.roomId = roomId;
			this.fileName = fileName;
			this.cutPath = cutPath;
			this.params = params;
			this.paramsMap = paramsMap;
			this.downType = downType;
		}

		@Override
		public void run() {
			DownloadUtils.downloadCutXml(roomId, fileName, cutPath, params,
					paramsMap, downType);
		}

	}

	/**
	 * Built with no Looper argument, so messages are handled on the thread that constructed this
	 * object, and that thread must have a Looper; the listener calls below run there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case 17895425:// 解析已下载的资源文件
				long size = bundle.getLong("size");

				if (cancelled) {
					stop();
					return;
				}
				// On a fresh start this builds the whole-file entry. With totalSize 1000 and
				// segments summing to 800, the entry is 200 long and 200 finished, and the
				// recorded total becomes 200 + 800 = 1000.
				if (downloadRecord.getFileInfo() == null) {
					// 第一次启动时，记录下剩余的完整文件大小
					long lastSize = totalSize - size;
					savePath = DownloadUtils.getBaseUrl(downType) + roomId + "/" + roomId + ".new.xml";
					FileInfo fileInfo = new FileInfo(Integer.parseInt(roomId),
							savePath,
							DownloadUtils.getLastPathSegment(savePath),
							0L, 0L);
					fileInfo.setDirName(roomId);
					fileInfo.setId(Integer.parseInt(roomId));

					fileInfo.setFileType(0);
					downloadRecord.setFileInfo(fileInfo);
					fileInfo.setParams(extraParams);
					fileInfo.setClassId(roomId);

					fileInfo.setFinished(lastSize);
					fileInfo.setLength(lastSize);
				}
				
				// 拼装整个fileinfo
				long initLength = downloadRecord.getFileInfo()
						.getLength();
				downloadRecord.setTotalSize(initLength + size);
				// A zero total leaves nothing to download, so the task stops and reports 1003.
				if (downloadRecord.getTotalSize() == 0) {
					stop();
					listener.onError(taskId, roomId, 1003);
					return;
				}
				fileInfos = (ArrayList<FileInfo>) bundle
						.getSerializable("downinfo");
				downloadRecord.setFileInfos(fileInfos);
				downloadRecord.setLabel(roomId);

				phase = 10;
				listener.onProgress(taskId, roomId, phase);
				percent = 10;
				// percent 10 marks the segment list as saved, which a later start2 uses to pick
				// the resume path.
				downloadNextFile();
				listener.onTotalSize(taskId, roomId,
						downloadRecord.getTotalSize());
				listener.onStateChanged(taskId, phase);
				break;
			case 17895431:// 进度卡住不动了
				// Both branches stop the task; unless it was already paused, onReady is called a
				// second later with the saved context and room parameters.
				if (state == 6) {
					stop();
				} else {
					stop();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							listener.onReady(context, roomParams);
						}
					}, 1000);
				}

				break;
			case 17895428:// 速度
				if (cancelled) {
					stop();
					return;
				}
				if (state < 1) {
					return;
				}
				listener.onSpeed(taskId, bundle.getInt("speed"));
				break;
			case 17895429:// 替补解析
				if (cancelled) {
					stop();
					return;
				}
				// Clears state, the list, percent and total, so a start2 called from onReady
				// begins from scratch.
				resetState();
				// 再进来执行start。
				listener.onReady(context, roomParams);
				break;
			case 17895430:// 初始化异常
				int errorCode = bundle.getInt("errorCode");
				listener.onError(taskId, roomId, errorCode);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Unlike reset, this also clears fileInfos, percent and totalSize, which sends the next start2
	 * down the fresh-start path.
	 */
	private void resetState() {
		state = 6;
		fileInfos = null;
		percent = 0;
		totalSize = 0;
	}

}
