/*
 * Upgrades one kind of course in two phases driven by the shared manager. upgradeItem marks the
 * product's download task, reloads the course through ChuGuoCourseLoader and then signals that the
 * item is finished. upgradeDownloads later walks that kind's download tasks and rewrites each one
 * from its stored node. Every outcome of the load, success or failure, ends with notifyFail, and
 * that call is what moves the manager on to its next queued item.
 */
package com.ixleria.android.course.dataUpgrade;

import com.ixleria.android.chuguo.course.ChuGuoCourseLoader;
import com.ixleria.android.chuguo.course.ChuGuoNodeStore;
import com.ixleria.android.chuguo.model.ChuGuoCourseResponse;
import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.ChuGuoNode;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.LogUtil;
import com.ixleria.android.utils.download.DownloadFacade;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.List;

import net.ixleria.lib.net.IxleriaException;

public class ChuGuoUpgradeStep extends UpgradeStep<SharkModel> {

    @Override
    public void upgradeItem(Object itemData) {
        SharkModel course = (SharkModel) itemData;
        upgradeChuGuoCourse(course);
    }

    @Override
    public void upgradeDownloads(List<IxleriaDownLoadInfo> downLoadInfos) {
        for (IxleriaDownLoadInfo data : downLoadInfos) {
            ChuGuoNodeStore store = new ChuGuoNodeStore(data.getUserId(), data.getProductId());
            ChuGuoNode node = store.findNodeByParentKey(data.getUserId(), data.getCourseId(), data.getNodeId());
            LogUtil.info("sharkM----cg-", node == null ? " is null " : node.getName());
            // Progress is reported before the null check, so a task whose node is missing still
            // advances the bar.
            notifyItemDone();
            if (node == null) {
                continue;
            }
            // Only tasks with a matching node get the node's user product id and video size
            // written back.
            DownloadFacade.updateProgress(data, node.getUserProductId(), node.getVideoSize());
        }
    }

    public void upgradeChuGuoCourse(final SharkModel course) {

        DownloadFacade.setTaskStatus(AppPreferences.getUserId(), course.getProductId(), 4);

        ChuGuoCourseLoader loader = new ChuGuoCourseLoader(AppPreferences.getUserId(), course.getUserProductId(), course.getProductId(), course.getOrderNo());
        loader.useCache = false;
        loader.load(new LoadCallback() {
            @Override
            public void onLoadSuccess(Object result) {
                handleResponse((ChuGuoCourseResponse) result);
            }

            public void handleResponse(ChuGuoCourseResponse response) {
                notifyFail();
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                notifyFail();
            }
        }, true);
    }
}
