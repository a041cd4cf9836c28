/*
 * Presenter base bound to SelectDateView for the date-picking screen.
 */
package com.ixleria.android.vipcoach.selectdate.presenter

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.vipcoach.selectdate.view.SelectDateView

abstract class SelectDatePresenter : BasePresenter2<SelectDateView>()
