/*
 * Abstract presenter contract that loads a user's course by user id and user product id.
 */
package com.ixleria.android.chuguo;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class ChuGuoLoader extends BasePresenter2<MvpView> {

    public abstract void loadCourse(String userId, long userProductId);
}
