/*
 * Upgrades general courses. upgradeItem marks the product's download task and reloads the course
 * through GeneralCourseRepository2. When the reply lists a service of type 8, it also emits a
 * XuanXiuModel built from the course and the reply, so the manager queues it for a later step.
 * upgradeDownloads afterwards maps each download task to its GeneralNode and rewrites the task's
 * timing data. As in the other steps, notifyFail is the signal that the item is finished, and it
 * is sent on success and on failure alike.
 */
package com.ixleria.android.course.dataUpgrade;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralCourseRepository2;
import com.ixleria.android.course.generalcourse.repository.GeneralNodeManager;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.GeneralNode;
import com.ixleria.android.model.entry.XuanXiuModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.LogUtil;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.List;

import net.ixleria.lib.net.IxleriaException;

public class GeneralUpgradeStep extends UpgradeStep<SharkModel> {

    @Override
    public void upgradeItem(Object itemData) {
        SharkModel course = (SharkModel) itemData;
        upgradeGeneralCourse(course);
    }

    @Override
    public void upgradeDownloads(List<IxleriaDownLoadInfo> downLoadInfos) {
        for (IxleriaDownLoadInfo data : downLoadInfos) {
            GeneralNode node = new GeneralNodeManager().findUniqueNode(data.getCourseId(), data.getNodeId());
            LogUtil.info("sharkM----ty-", node == null ? " is null " : node.getName() +"   "+node.getUserProductId());
            // Counted before the null check, so tasks without a node still move the progress.
            notifyItemDone();
            if (node == null) {
                continue;
            }
            // The node supplies the user product id, learning subject id and video size written
            // onto the task.
            DownloadFacade.updateTaskTiming(data, node.getUserProductId(), node.getLearningSubjectId(), node.getVideoSize());
        }
    }

    public void upgradeGeneralCourse(final SharkModel sharkModel) {

        DownloadFacade.setTaskStatus(AppPreferences.getUserId(), sharkModel.getProductId(), 5);

        GeneralCourseRepository2 loader = new GeneralCourseRepository2(20001, AppPreferences.getUserId(), sharkModel.getUserProductId(), sharkModel.getProductId(), sharkModel.getOrderNo());
        loader.cacheEnabled = false;
        loader.load(new LoadCallback() {
            @Override
            public void onLoadSuccess(Object result) {
                handleResponse((GeneralCourseResponse) (result));
            }

            public void handleResponse(GeneralCourseResponse response) {
                // 添加选修课升级数据
                if (response != null && response.getObj() != null && hasXuanXiuService(response.getObj().getServices())) {// 是否有选修课
                    XuanXiuModel model = new XuanXiuModel();
                    model.setProductId(sharkModel.getProductId());
                    model.setOrderNo(sharkModel.getOrderNo());
                    model.setUserProductId(response.getObj().getUserProductId());
                    // The result is queued before notifyFail below triggers processNext, so the
                    // new model can be the very next item polled.
                    notifyResult(model);
                }

                notifyFail();
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                notifyFail();
            }
        }, true);
    }

    /**
     * Returns true at the first service whose type is 8; a null or empty list gives false.
     */
    private boolean hasXuanXiuService(List<CourseServiceModel> services) {
        if (services == null || services.size() == 0) {
            return false;
        }
        for (CourseServiceModel serviceModel : services) {
            if (serviceModel.getType() == 8) {
                return true;
            }
        }
        return false;
    }
}
