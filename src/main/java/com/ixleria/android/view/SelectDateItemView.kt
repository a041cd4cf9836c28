/*
 * A list-item widget with a title, content text, an optional content background and a dotView that
 * initView switches to dot-only mode. It also carries an integer index that callers set and read
 * back; the widget itself never uses it. Colour and background arguments are resource ids that are
 * resolved through ContextCompat.
 */
package com.ixleria.android.view

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.view.View

import com.ixleria.android.R
import com.ixleria.android.view.basewidget.BaseWidget
import kotlinx.android.synthetic.main.item_select_date_view.view.*

class SelectDateItemView : BaseWidget {

    override fun getLayoutId() = R.layout.item_select_date_view

    override fun initView() {
        dotView.setOnlyDotMode(true)
    }

    override fun initInnerEvent() {
    }

    fun getIndex() = mIndex
    fun setIndex(index: Int) {
        mIndex = index
    }

    // Defaults to 0 until setIndex is called.
    private var mIndex = 0

    fun setTitle(title: String) {
        dateItemTitle.text = title
    }

    fun setContent(content: String) {
        dateItemContent.text = content
    }

    fun setContentColor(colorId: Int) {
        dateItemContent.setTextColor(ContextCompat.getColor(context, colorId))
    }

    fun setContentBG(resId: Int){
        // A resource id of 0 means no background, so the drawable is cleared instead of looked up.
        if(resId==0)
            contentParent.background = null
        else
            contentParent.background = ContextCompat.getDrawable(context, resId)
    }

    /**
     * 设置是否显示小红点
     */
    fun setIsShowDot(isShow: Boolean) {
        // GONE also frees the dot's layout space, unlike INVISIBLE.
        dotView.visibility = if (isShow) View.VISIBLE else View.GONE
    }

    // Passes the colour resource id straight to dotView, which resolves it.
    fun setDotColor(colorId: Int) {
        dotView.setDotColor(colorId)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
}
