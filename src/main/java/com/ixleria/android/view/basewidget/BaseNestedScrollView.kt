/*
 * Base for scrolling widgets. Construction inflates the subclass layout, looks up an optional
 * promptBg background and then runs the subclass setup hooks.
 */
package com.ixleria.android.view.basewidget

import android.content.Context
import android.support.v4.widget.NestedScrollView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.ixleria.android.R

abstract class BaseNestedScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null): NestedScrollView(context, attrs), BaseWidgetView {

    fun getView() = view
    private var view: View? = null
    var viewBg: LinearLayout? = null

    init {
        init()
    }

    /**
     * Runs from the superclass constructor, so subclass property initializers have not yet run
     * when initView and initInnerEvent are called.
     */
    protected fun init() {
        view = LayoutInflater.from(context).inflate(getLayoutId(), this, true)
        viewBg = view?.findViewById<View>(R.id.promptBg) as LinearLayout?
        initView()
        initInnerEvent()
    }
}
