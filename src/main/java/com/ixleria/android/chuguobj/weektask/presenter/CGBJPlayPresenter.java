/*
 * Records video playback progress for week-based courses on a background thread, extending the
 * shared progress presenter. saveProcess builds a VideoProcess from the current Video and writes
 * it to a VideoProcessStore. A pause save stops there. Any other save also writes two
 * last-learning records, using the week and subject id given to the constructor, and then calls
 * syncVideoProcess.
 */
package com.ixleria.android.chuguobj.weektask.presenter;

import android.text.TextUtils;

import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.LastLearningCGBJ;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.model.entry.VideoProcess;
import com.ixleria.android.player.VideoProcessStore;
import com.ixleria.android.player.favorite.VideoProcessPresenter;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.utils.rx.RxUtils;

import java.text.DecimalFormat;

public class CGBJPlayPresenter extends VideoProcessPresenter {
    /**
     * Stored in each LastLearningCGBJ record that a non-pause save writes.
     */
    private int week = 0;
    /**
     * Stays 0 when the one-argument constructor is used, and that 0 then goes into the
     * LastLearning record.
     */
    private long learningSubjectId;

    public CGBJPlayPresenter(int week) {
        this.week = week;
    }

    public CGBJPlayPresenter(int week, long learningSubjectId) {
        this.week = week;
        this.learningSubjectId = learningSubjectId;
    }

    @Override
    public void saveProcess(final Video curVideo, final boolean isPauseData) {
        RxUtils.runInBackground(new Runnable() {
            public void run() {
                // Nothing is saved for a missing video, for under three seconds of playback, or
                // when no user id is set.
                if (curVideo != null && curVideo.currentPosition > 3 * 1000
                        && !TextUtils.isEmpty(curVideo.userId)) {
                    VideoProcessStore store = new VideoProcessStore();
                    // A videoId that does not parse as a long is saved as 0 rather than failing
                    // the save.
                    Long videoId = 0L;
                    try {
                        videoId = Long.valueOf(curVideo.videoId);
                    } catch (Exception e) {
                    }
                    // Gives a whole-number percentage. For example, 45000 ms of a 90000 ms video
                    // formats as "50".
                    String process = new DecimalFormat("0").format((float) curVideo.currentPosition / curVideo.totalPosition * 100);
                    // The order number comes from the product's SharkModel, and is an empty string
                    // when no model is found.
                    SharkModel entity = (SharkModel) new ProductList().getSharkModel(curVideo.productId);
                    VideoProcess vp = new VideoProcess(curVideo.userId, curVideo.productId, (entity == null ? "" : entity.getOrderNo()), curVideo.courseId,
                            curVideo.nodeId, videoId, curVideo.isRecommend, curVideo.currentPosition, curVideo.isFinished, curVideo.name, process);
                    vp.setEndTime(System.currentTimeMillis());
                    vp.setStartTime(curVideo.start);
                    vp.setIsChuGuo(false);
                    // Only non-Ixleria videos with a positive start time are stored. Ixleria
                    // videos are never written here.
                    if (!curVideo.isIxleria) {
                        // Returning here skips every write, including the pause save below.
                        if (curVideo.start <= 0) {
                            return;
                        }
                        // A pause save stores progress only. Any other save also records the
                        // last-learned position and then syncs.
                        if (isPauseData) {
                            store.saveVideoProcess(vp);
                        } else {
                            LastLearningCGBJ lastLearning = new LastLearningCGBJ(curVideo.userId, curVideo.productId, curVideo.courseId,
                                    week, curVideo.nodeId);
                            lastLearning.insert();
                            new LastLearning(curVideo.userId, curVideo.productId, curVideo.courseId, learningSubjectId, curVideo.nodeId).insert();
                            store.saveVideoProcess(vp);
                            // A failed sync is printed and swallowed, so the records already
                            // written above are kept.
                            try {
                                syncVideoProcess();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }
}
