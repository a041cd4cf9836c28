/*
 * Course screen view contract: MvpView plus an error-message callback.
 */
package com.ixleria.android.home.course.contract;

import com.ixleria.android.event.MvpView;

public interface CourseView extends MvpView {

    public void showError(String errorMsg);
}
