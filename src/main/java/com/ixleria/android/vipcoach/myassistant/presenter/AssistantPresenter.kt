/*
 * Abstract presenter contract: subclasses load assistant data for a product and order into an
 * MvpView.
 */
package com.ixleria.android.vipcoach.myassistant.presenter

import com.ixleria.android.event.BasePresenter2
import com.ixleria.android.event.MvpView

abstract class AssistantPresenter: BasePresenter2<MvpView>() {

    abstract fun loadAssistant(productId: Long?, orderNo: String?)

}
