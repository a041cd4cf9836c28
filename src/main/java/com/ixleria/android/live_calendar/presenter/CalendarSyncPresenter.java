/*
 * Abstract presenter for calendar syncing, bound to a generic MvpView.
 */
package com.ixleria.android.live_calendar.presenter;

import com.ixleria.android.event.BasePresenter2;
import com.ixleria.android.event.MvpView;

public abstract class CalendarSyncPresenter extends BasePresenter2<MvpView>{
}
