package com.ixleria.android.vipcoach.selectteacher.presenter

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.vipcoach.selectteacher.view.SelectTeacherView

/**
 * ================================================
 *
 * @desc  BaseSelectTeacherPresenter
 */
abstract class BaseSelectTeacherPresenter:BasePresenter2<SelectTeacherView>() {
}
