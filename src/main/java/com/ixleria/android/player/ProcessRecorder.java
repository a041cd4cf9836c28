/*
 * Saves a video's playback progress on a background thread. saveProcess skips null videos,
 * positions of 3000 or less, users without an id and a non-positive start time. It then builds a
 * VideoProcess with a whole-number percentage. For videos that are not isIxleria, it hands that
 * record to a new VideoProcessStore and may sync and insert a LastLearning. isIxleria videos are
 * not stored at all.
 */
package com.ixleria.android.player;

import android.text.TextUtils;

import com.ixleria.android.model.LastLearning;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.ProductList;
import com.ixleria.android.model.entry.VideoProcess;
import com.ixleria.android.player.favorite.VideoProcessPresenter;
import com.ixleria.android.player.model.Video;
import com.ixleria.android.utils.rx.RxBus;
import com.ixleria.android.utils.rx.RxUtils;

import java.text.DecimalFormat;

public class ProcessRecorder extends VideoProcessPresenter {

    @Override public void saveProcess(final Video video, final boolean isCanSaveProcess) {
        RxUtils.runInBackground(new Runnable() {
            @Override public void run() {
                if (video == null || video.currentPosition <= 3000L || TextUtils.isEmpty(video.userId)) {
                    return;
                }
                VideoProcessStore mVideoProcessStore = new VideoProcessStore();
                long videoId = 0L;
                try {
                    // A non-numeric video id leaves videoId at 0 instead of aborting the save.
                    videoId = Long.valueOf(video.videoId);
                } catch (Exception e) {
                }
                // The percentage is formatted with no decimals, e.g. currentPosition 30000 of
                // totalPosition 120000 gives 0.25 * 100 = "25".
                String processStr = new DecimalFormat("0").format(video.currentPosition / (float) video.totalPosition * 100);
                Object productModel = new ProductList().getSharkModel(video.productId);
                SharkModel prodcutSM = productModel instanceof SharkModel ? (SharkModel) productModel : null;
                // When the product has no SharkModel, the order number is stored as an empty
                // string.
                String orderNo = prodcutSM != null ? prodcutSM.getOrderNo() : "";
                //这里校验时间是否准确
                if (video.start <= 0) {
                    return;
                }
                VideoProcess videoProcess =
                    new VideoProcess(video.userId, video.productId, orderNo, video.courseId, video.nodeId, videoId, video.isRecommend,
                        video.currentPosition, video.isFinished, video.name, processStr);
                videoProcess.setEndTime(System.currentTimeMillis());
                videoProcess.setStartTime(video.start);
                videoProcess.setIsChuGuo(video.isChuGuo);
                LastLearning lastLearning = null;
                if (!video.isIxleria) {
                    // With isCanSaveProcess the record is stored and the method returns at once,
                    // skipping the last-learning entry and the sync.
                    if (isCanSaveProcess) {
                        mVideoProcessStore.saveVideoProcess(videoProcess);
                        return;
                    }
                    // Otherwise storage depends on the flags: isSaveLastLearning stores the record
                    // and prepares a LastLearning, isSave stores only the record, and with neither
                    // flag nothing is stored before the sync runs.
                    if (video.isSaveLastLearning) {
                        lastLearning =
                            new LastLearning(video.userId, video.productId, video.courseId, video.learningSubjectId, video.nodeId);
                        lastLearning.setSubjectId(video.subjectId);
                        lastLearning.setBeginDate(video.beginDate);
                        lastLearning.setEndDate(video.endDate);
                        lastLearning.setVideoName(video.name);
                        lastLearning.setIsChuGuo(video.isChuGuo);

                        mVideoProcessStore.saveVideoProcess(videoProcess);
                    } else if (video.isSave) {
                        mVideoProcessStore.saveVideoProcess(videoProcess);
                    }
                    // Sync failures are printed and swallowed, so the last-learning insert below
                    // still runs.
                    try {
                        syncVideoProcess();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (lastLearning != null) {
                    lastLearning.insert();
                }
            }
        });
    }
}
