/*
 * Serializable record of one downloaded knowledge item, keyed by product, course and knowledge
 * ids, with selection state, size, finish time and a free-form payload object. copyObject makes a
 * deep copy through the same in-memory serialization round trip, and toString lists every field
 * for logging.
 */
package com.ixleria.android.download.model;

import com.ixleria.downLoad.IxleriaDownLoadProductType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class DownLoadManagerSubModel implements Serializable, Cloneable {

    /**
     * This holds a display string for the item's date and is not parsed by this class.
     */
    public String dateLabel;

    public long productId;
    public long courseId;
    public long knowledgeId;
    public String knowledgeName = "";
    public boolean isSelect;
    public IxleriaDownLoadProductType downLoadProductType;
    public long finishDownloadTime;
    public long knowledgeSize;
    /**
     * The payload is serialized along with the record, so a value that cannot be serialized makes
     * copyObject return null.
     */
    public Object object;
    /**
     * The progress text is stored as a string, reached only through getProcess and setProcess, and
     * is included in copies and toString.
     */
    private String process;

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    /**
     * Any failure, such as a payload that cannot be serialized, is swallowed and yields null
     * rather than a partial copy.
     */
    public DownLoadManagerSubModel copyObject() {
        ByteArrayOutputStream bout = null;
        ObjectOutputStream oos = null;
        ByteArrayInputStream bin = null;
        ObjectInputStream ois = null;
        DownLoadManagerSubModel downloadInfo = null;
        try {
            bout = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bout); // 将对象放到OutputStream中
            oos.writeObject(this); // 将对象转换为byte数组
            bin = new ByteArrayInputStream(bout.toByteArray());
            ois = new ObjectInputStream(bin); // 将对象从OutputStream取出
            downloadInfo = (DownLoadManagerSubModel) ois.readObject(); // 返回生成的新对象
        } catch (Exception e) {
        } finally {
            try {
                // Closing failures are only printed. A copy that was already read is still
                // returned.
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


    @Override
    public String toString() {
        // Null strings are printed as the text null, and the payload is shown through its own
        // toString.
        return "DownLoadManagerSubModel{" +
                "dateLabel='" + dateLabel + '\'' +
                ", productId=" + productId +
                ", courseId=" + courseId +
                ", knowledgeId=" + knowledgeId +
                ", knowledgeName='" + knowledgeName + '\'' +
                ", isSelect=" + isSelect +
                ", downLoadProductType=" + downLoadProductType +
                ", finishDownloadTime=" + finishDownloadTime +
                ", knowledgeSize=" + knowledgeSize +
                ", object=" + object +
                ", process='" + process + '\'' +
                '}';
    }
}
