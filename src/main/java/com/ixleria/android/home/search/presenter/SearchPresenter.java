/*
 * Empty search presenter base bound to an MvpView; SearchPresenterImpl adds the requests.
 */
package com.ixleria.android.home.search.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract  class SearchPresenter extends BasePresenter2<MvpView> {
}
