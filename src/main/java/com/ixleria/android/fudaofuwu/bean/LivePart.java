/*
 * Serializable record of one lesson video part: live and lesson ids, time range, part index, video
 * url, name and size, plus order, product, subject, user and download task state.
 */
package com.ixleria.android.fudaofuwu.bean;

import java.io.Serializable;

public class LivePart implements Serializable {
    private static final long serialVersionUID = 1116565389562455810L;

    public long liveId;
    public long lessonId;
    private long startTime;
    private long endTime;
    public int livePartIndex;

    public String videoUrl;
    public String videoName;
    public long videoSize;

    public int courseType;
    public String orderNo;
    public long productId;
    public long learningSubjectId;

    public String userId;


    public int downLoadTaskState;//下载状态

    public LivePart() {
    }


}
