/*
 * Expands one exam season into the courses the manager must upgrade next. upgradeItem loads the
 * season's courses through KaoYanCourseLoader and stamps each with the season code, season id and
 * product line. Each course is then emitted via notifyResult, or, when it has subject products,
 * replaced by one new KaoYanCourse per subject. A XuanXiuModel is emitted too when a service of
 * type 8 is listed. The manager queues every emitted object, and upgradeDownloads does nothing for
 * this step.
 */
package com.ixleria.android.course.dataUpgrade;

import com.ixleria.android.course.LoadCallback;
import com.ixleria.android.course.kaoyan.repository.KaoYanCourseLoader;
import com.ixleria.android.model.CourseServiceModel;
import com.ixleria.android.model.KaoYanCourse;
import com.ixleria.android.model.KaoYanCourseResponse;
import com.ixleria.android.model.SharkModel;
import com.ixleria.android.model.entry.SubjectProduct;
import com.ixleria.android.model.entry.XuanXiuModel;
import com.ixleria.android.utils.AppPreferences;
import com.ixleria.downLoad.IxleriaDownLoadInfo;

import java.util.List;

import net.ixleria.lib.net.IxleriaException;

public class KaoYanSeasonUpgradeStep extends UpgradeStep<SharkModel> {

    @Override
    public void upgradeItem(Object itemData) {
        SharkModel course = (SharkModel) itemData;
        upgradeKaoYanSeason(course);
    }

    @Override
    public void upgradeDownloads(List<IxleriaDownLoadInfo> downLoadInfos) {

    }

    public void upgradeKaoYanSeason(final SharkModel season) {
        KaoYanCourseLoader loader = new KaoYanCourseLoader(30001, AppPreferences.getUserId(), season.getSeasonId(), season.getProductLine());
        loader.useCache = false;
        loader.load(new LoadCallback() {
            @Override
            public void onLoadSuccess(Object result) {
                handleResponse((KaoYanCourseResponse) result);
            }

            public void handleResponse(KaoYanCourseResponse response) {
                // A null response or course list throws here; the empty catch swallows it and the
                // finally still signals that the item is finished, so the queue keeps moving.
                try {
                    for (KaoYanCourse course : response.getObj().getCourses()) {
                        course.setSeasonCode(season.getSeasonCode());
                        course.setSeasonId(season.getSeasonId());
                        course.setProductLine(season.getProductLine());
                        // Courses with subject products are not emitted themselves. Each subject
                        // becomes a fresh course carrying only the season fields plus course,
                        // product and subject ids, so two subject products yield two queued
                        // courses.
                        if (course.getSubjectProducts() != null && course.getSubjectProducts().size() > 0) {
                            for (SubjectProduct subASubject : course.getSubjectProducts()) {
                                KaoYanCourse subjectCourse = new KaoYanCourse();

                                subjectCourse.setSeasonCode(season.getSeasonCode());
                                subjectCourse.setSeasonId(season.getSeasonId());
                                subjectCourse.setProductLine(season.getProductLine());

                                subjectCourse.setCourseId(subASubject.getCourseId());
                                subjectCourse.setProductId(subASubject.getProductId());
                                subjectCourse.setSubjectId(subASubject.getSubjectId());

                                notifyResult(subjectCourse);
                            }
                        } else {
                            notifyResult(course);
                        }
                    }

                    // 添加选修课升级数据
                    if (response != null && response.getObj() != null && hasXuanXiuService(response.getObj().getServices())) {// 是否有选修课
                        XuanXiuModel model=new XuanXiuModel();
                        model.setProductLine(season.getProductLine());
                        model.setSeasonId(season.getSeasonId());
                        notifyResult(model);
                    }
                } catch (Exception e) {
                } finally {
                    // Runs after all results are queued, so the manager's processNext already sees
                    // them.
                    notifyFail();
                }
            }

            @Override
            public void onLoadFail(IxleriaException e) {
                notifyFail();
            }
        }, true);
    }

    /**
     * True at the first service of type 8; a null or empty list gives false.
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
