/*
 * Declares the three xiuxue operations, fetch, save and resume, that a presenter bound to an
 * MvpView must implement.
 */
package com.ixleria.android.xiuxue

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.event.MvpView

abstract class XiuxuePresenter : BasePresenter2<MvpView>() {
    abstract fun fetchXiuxue(productId: String?, orderNo: String?)

    abstract fun saveXiuxue(productId: String?, orderNo: String?, startTime: String, endTime: String)

    abstract fun resumeXiuxue(productId: String?, orderNo: String?)
}
