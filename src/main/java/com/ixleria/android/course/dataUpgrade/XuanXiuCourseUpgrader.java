/*
 * Upgrade step for one elective sub-course: it sets priority 5 on the current user's download task
 * for the item's product, then reloads that course's detail through GeneralCourseRepository2 with
 * cacheEnabled off. upgradeItem casts the incoming model to XuanXiuCourseModel, so any other type
 * throws ClassCastException. Both the success and the failure callback end the item through
 * notifyFail, and the loaded response is not read.
 */
package com.ixleria.android.course.dataUpgrade;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.dataUpgrade.model.XuanXiuCourseModel;
import com.ixleria.android.course.generalcourse.model.GeneralCourseResponse;
import com.ixleria.android.course.generalcourse.repository.GeneralCourseRepository2;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.android.utils.download.DownloadFacade;

import java.util.List;

import net.ixleria.lib.net.IxleriaException;

/**
 * 升级：根据选修课的子课程ID，请求课程详情
 */

public class XuanXiuCourseUpgrader extends UpgradeStep {

    @Override
    public void upgradeItem(Object model) {
        XuanXiuCourseModel xuanXiuCourseModel = (XuanXiuCourseModel) model;
        upgradeCourse(xuanXiuCourseModel);
    }


    public void upgradeCourse(XuanXiuCourseModel xuanXiuCourseModel) {
        // The priority is changed before the detail request starts, so it stays set even when the
        // load later fails.
        DownloadFacade.setTaskPriority(AppPreferences.getUserId(), xuanXiuCourseModel.productId, 5);
        GeneralCourseRepository2 loader = new GeneralCourseRepository2(AppPreferences.getUserId(), xuanXiuCourseModel.userProductId,
                xuanXiuCourseModel.productId,
                xuanXiuCourseModel.courseId);
        loader.cacheEnabled = false;
        loader.load(new LoadCallback<GeneralCourseResponse>() {
            @Override
            public void onLoadSuccess(GeneralCourseResponse generalCourseResponse) {
                handleResponse(generalCourseResponse);
            }

            public void handleResponse(GeneralCourseResponse response) {
                notifyFail();
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                notifyFail();
            }
        },true);
    }

    /**
     * This step migrates no download records.
     */
    @Override
    public void upgradeDownloads(List products) {

    }
}
