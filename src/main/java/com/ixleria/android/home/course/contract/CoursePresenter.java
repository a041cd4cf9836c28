package com.ixleria.android.home.course.contract;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.model.SharkModel;

/**
 * Presenter contract for the course home and the hidden-course list. HideCourseActivity calls only
 * the restore methods, then removes the row when a Message2 arrives.
 */
public  abstract class CoursePresenter extends BasePresenter2<CourseView> {
    public abstract void loadData();
    public abstract void refreshData();
    public abstract void loadByPosition(int position);

    public abstract void loadCourseList(boolean refresh , boolean firstLoad);
    public abstract void reloadCourseList(boolean refresh , boolean firstLoad);
    public abstract void hideProductCourse(long courseId, String courseUuid, int courseType);
    public abstract void restoreProductCourse(long courseId, String courseUuid, int courseType);
    public abstract void hideSeasonCourse(long seasonId, int productLine, int goodsId);
    public abstract void restoreSeasonCourse(long seasonId, int productLine, int goodsId);
    public abstract void loadCourseDetail(long seasonId, String prodictLine, SharkModel data);
    public abstract void loadExtraData();
}
