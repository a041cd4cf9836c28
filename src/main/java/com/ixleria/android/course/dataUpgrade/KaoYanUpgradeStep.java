/*
 * Upgrades single exam courses that the season step emitted. upgradeKaoYanCourse reloads the
 * course through GeneralCourseRepository2 and then signals that the item is finished whatever the
 * outcome. upgradeDownloads maps each download task to a GeneralNode and rewrites its timing data.
 * saveCourseRecord writes one field onto a product's download task and is called by the manager
 * before the reload.
 */
package com.ixleria.android.course.dataUpgrade;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralCourseRepository2;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.model.KaoYanCourse;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.LogUtil;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.List;

import net.ixleria.lib.net.IxleriaException;

public class KaoYanUpgradeStep extends UpgradeStep<KaoYanCourse> {

    @Override
    public void upgradeItem(Object itemData) {
        upgradeKaoYanCourse((KaoYanCourse) itemData);
    }

    public void upgradeKaoYanCourse(final KaoYanCourse course) {
        GeneralCourseRepository2 loader = new GeneralCourseRepository2(20002, AppPreferences.getUserId(), course.getUserProductId(), course.getProductId(), course.getOrderNo());
        loader.cacheEnabled = false;
        loader.load(new LoadCallback() {
            @Override
            public void onLoadSuccess(Object result) {
                handleResponse((GeneralCourseResponse) result);
            }

            public void handleResponse(GeneralCourseResponse response) {
                // The response is not read; the call only ends the item so the manager polls the
                // next one.
                notifyFail();
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                notifyFail();
            }
        }, true);
    }

    @Override
    public void upgradeDownloads(List<IxleriaDownLoadInfo> downLoadInfos) {
        for (IxleriaDownLoadInfo data : downLoadInfos){
            GeneralNode node = new GeneralNodeManager().findUniqueNode(data.getCourseId(), data.getNodeId());
            LogUtil.info("sharkM----kaoyan2019-", node == null ? " is null " : node.getName() +"   "+node.getUserProductId());
            // Reported before the null check, so every task counts toward progress.
            notifyItemDone();
            if (node == null){
                continue;
            }
            DownloadFacade.updateTaskTiming(data, node.getUserProductId(), node.getLearningSubjectId(), node.getVideoSize());
        }
    }

    /**
     * Any exception from writing the field is swallowed, so a failed write never stops the upgrade
     * of the course.
     */
    public void saveCourseRecord(String userId, long productId, String field){
        try {
            DownloadFacade.setTaskField(userId,productId,field);
        } catch (Exception e) {}
    }
}
