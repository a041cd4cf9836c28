/*
 * Upgrade step that turns one elective entry into per-course upgrade items: it fetches the
 * elective's course list with useCache off and reports each listed course through notifyResult.
 * When the elective itself was bought (userProductId > 0), every listed course becomes a
 * XuanXiuCourseModel carrying the elective's userProductId. Otherwise each course keeps its own
 * userProductId and is mapped by optionCourseType: 3 becomes a XuanXiuCourseModel, 1 becomes a
 * KaoYanCourse, and other types are dropped. After the loop, and also on load failure, the step
 * calls notifyFail.
 */
package com.ixleria.android.course.dataUpgrade;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.dataUpgrade.model.XuanXiuCourseModel;
import com.ixleria.android.course_xuanxiu.XuanXiuCourseLoader;
import com.ixleria.android.course_xuanxiu.model.XuanXiuCourseListResponse;
import com.ixleria.android.model.KaoYanCourse;
import com.ixleria.android.model.entry.XuanXiuModel;

import java.util.List;

import net.ixleria.lib.net.IxleriaException;

/**
 * 升级新数据模型：请求选修课的课程列表
 */

public class XuanXiuModelUpgrader extends UpgradeStep {

    @Override
    public void upgradeItem(Object model) {
        XuanXiuModel xuanXiuModel = (XuanXiuModel) model;

        upgradeCourses(xuanXiuModel);
    }

    public void upgradeCourses (final XuanXiuModel xuanXiuModel) {
        // 请求选修课的课程列表
        XuanXiuCourseLoader courseLoader = new XuanXiuCourseLoader(xuanXiuModel.getOrderNo(), xuanXiuModel.getUserProductId(), xuanXiuModel.getProductId(), xuanXiuModel.getSeasonId(), xuanXiuModel.getProductLine());
        courseLoader.useCache = false;
        courseLoader.load(new LoadCallback<XuanXiuCourseListResponse>() {
            @Override
            public void onLoadSuccess(XuanXiuCourseListResponse response) {
                // courseList stays null when the response or its obj is missing; in that case
                // nothing is reported and only the final notifyFail runs.
                List<XuanXiuModel> courseList = null;
                if (response != null && response.getObj() != null) {
                    courseList = response.getObj().getCourses();
                }

                // 拿到选修课列表数据后，逐门课程通知结果
                if (courseList != null) {
                    // 购买的整个选修课
                    if (xuanXiuModel.getUserProductId() > 0) {
                        // Example: a bought elective with userProductId 42 and three listed
                        // courses yields three XuanXiuCourseModel items, each with userProductId
                        // 42 and its own courseId and productId.
                        for(XuanXiuModel course: response.getObj().getCourses()) {
                            XuanXiuCourseModel xuanXiuCourseModel = new XuanXiuCourseModel();
                            xuanXiuCourseModel.courseId = course.getCourseId();
                            xuanXiuCourseModel.productId = course.getProductId();
                            xuanXiuCourseModel.userProductId = xuanXiuModel.getUserProductId(); // 整个选修课时取选修课的userProductId
                            notifyResult(xuanXiuCourseModel);
                        }
                    } else {
                        // 选修课下的某个子课程
                        for(XuanXiuModel course: response.getObj().getCourses()) {
                            if (course.getOptionCourseType() == 3) {// 通用课
                                XuanXiuCourseModel xuanXiuCourseModel = new XuanXiuCourseModel();
                                xuanXiuCourseModel.courseId = course.getCourseId();
                                xuanXiuCourseModel.productId = course.getProductId();
                                xuanXiuCourseModel.userProductId = course.getUserProductId();
                                notifyResult(xuanXiuCourseModel);
                            } else if (course.getOptionCourseType() == 1) {
                                KaoYanCourse kaoYanCourse = new KaoYanCourse();
                                kaoYanCourse.setSeasonId(xuanXiuModel.getSeasonId());
                                kaoYanCourse.setProductLine(xuanXiuModel.getProductLine());
                                kaoYanCourse.setCourseId(course.getCourseId());
                                kaoYanCourse.setProductId(course.getProductId());
                                kaoYanCourse.setUserProductId(course.getUserProductId());
                                // The season code is a fixed literal here and is not read from the
                                // parent entry.
                                kaoYanCourse.setSeasonCode("2018");
                                kaoYanCourse.isXuanXiuKe = true;
                                notifyResult(kaoYanCourse);
                            }
                        }
                    }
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
     * This step has no download migration.
     */
    @Override
    public void upgradeDownloads(List products) {

    }
}
