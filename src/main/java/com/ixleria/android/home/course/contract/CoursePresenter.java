/*
 * Declares the presenter contract for the course home screen: an abstract presenter bound to
 * CourseView through BasePresenter2. It lists operations for the course list, the most recent live
 * session, review and share prompts, the last learning record, and hiding or restoring courses.
 */
package com.ixleria.android.home.course.contract;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.model.SharkModel;

public  abstract class CoursePresenter extends BasePresenter2<CourseView> {
    public abstract void checkWatchShareCourse();
    public abstract void checkEvaluationPop();
    public abstract void submitReviewType(int reviewType);

    public abstract void loadCourseList(boolean useCache, boolean forceRemote);
    public abstract void requestRecentlyLive(boolean useCache, boolean isAutoRefresh);
    public abstract void hideCourseByOrder(long courseId, String courseUuid, int courseType);
    /**
     * HideCourseActivity calls this for courses whose type is not 1, passing the product id, the
     * order number and 0. Type 1 goes to restoreCourse with season id and product line instead.
     */
    public abstract void restoreCourseByOrder(long courseId, String courseUuid, int courseType);
    public abstract void hideCourse(long seasonId, int productLine, int goodsId);
    public abstract void restoreCourse(long seasonId, int productLine, int goodsId);
    public abstract void showHideDialog(long seasonId, String prodictLine, SharkModel data);
    public abstract void requestLastLearning();
}
