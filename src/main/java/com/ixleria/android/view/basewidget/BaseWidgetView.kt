/*
 * Hooks the base widgets call during construction, in declared order.
 */
package com.ixleria.android.view.basewidget

interface BaseWidgetView {
    fun getLayoutId(): Int

    fun initView()

    fun initInnerEvent()
}
