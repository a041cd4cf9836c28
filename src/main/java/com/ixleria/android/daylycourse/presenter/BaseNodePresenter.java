/*
 * Abstract presenter base, typed by a node type and bound to an MvpView.
 */
package com.ixleria.android.daylycourse.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class BaseNodePresenter<TNode> extends BasePresenter2<MvpView> {
}
