/*
 * Binds BasePresenter2 to MvpView as the base that WeekTaskDetailPresenter extends.
 */
package com.ixleria.android.zhitongche.weektaskdetail.presenter

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.event.MvpView

abstract class WeekTaskDetailBasePresenter : BasePresenter2<MvpView>()
