/*
 * Declares the presenter contract, bound to an MvpView, for loading course data and asking whether
 * one item is locked.
 */
package com.ixleria.android.course.kaoyan;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class KaoYanCoursePresenter extends BasePresenter2<MvpView> {

    public abstract void loadCourses(int requestType, String userId, int productId, int type, boolean state);

    public abstract void checkItemLocked(long userProductId, String contentName, long itemId);

}
