/*
 * Serializable record of one course entry in the download manager, holding counts, sizes,
 * selection and pay-delay details. copyObject produces an independent deep copy through an
 * in-memory serialization round trip.
 */
package com.ixleria.android.download.model;

import com.ixleria.downLoad.IxleriaDownLoadProductType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DownLoadManagerModel implements Serializable, Cloneable {
	public int courseType;


	public int downloadedCount;
	public long downloadedSize;
	/**
	 * A new record starts with courseStatus 1 unless it is set otherwise.
	 */
	public int courseStatus = 1;

	// 课程id
	public long courseId;
	public long latestDownloadTime;
	public IxleriaDownLoadProductType downLoadProductType;

	// 课程名称	
	public String productName = "";
	// 是否被选中
	public boolean isSelect;
	public boolean isPayDelay = false;
	public String payDelayUrl;
	public int new_finished_count;
	public long product_id ;
	public String endDateString;

	/**
	 * Writing this object to a byte array and reading it back gives a copy that shares no mutable
	 * state with the original. Every field, including downLoadProductType, is written. Any
	 * exception is swallowed and null is returned, so callers must null-check the result.
	 */
	public DownLoadManagerModel copyObject() {
		ByteArrayOutputStream bout = null;
		ObjectOutputStream oos = null;
		ByteArrayInputStream bin = null;
		ObjectInputStream ois = null;
		DownLoadManagerModel downloadInfo = null;
		try {
			bout = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bout); // 将对象放到OutputStream中
			oos.writeObject(this); // 将对象转换为byte数组
			bin = new ByteArrayInputStream(bout.toByteArray());
			ois = new ObjectInputStream(bin); // 将对象从OutputStream取出
			downloadInfo = (DownLoadManagerModel) ois.readObject(); // 返回生成的新对象
		} catch (Exception e) {
		} finally {
			// The streams are closed in reverse order of opening. An IOException here is only
			// logged and does not change the returned value.
			try {
				if (ois != null) {
					ois.close();
				}
				if (oos != null) {
					oos.close();
				}
				if (bout != null) {
					bout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return downloadInfo;
	}
}
