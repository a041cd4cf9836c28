/*
 * Same construction sequence as BaseNestedScrollView, on a LinearLayout: inflate getLayoutId()
 * into this view, then call initView and initInnerEvent.
 */
package com.ixleria.android.view.basewidget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

abstract class BaseWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs), BaseWidgetView {

    fun getView() = view
    private var view: View? = null

    init {
        init()
    }

    protected fun init() {
       // Attaching to this makes the inflated layout this widget's child.
       view = LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        initView()
        initInnerEvent()
    }
}
