/*
 * A share button that pairs an icon with a label. initView looks both views up once, and bind
 * fills them and makes the whole widget clickable.
 */
package com.ixleria.android.home.my.studyshare

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixleria.android.R
import com.ixleria.android.view.basewidget.BaseWidget

class ShareItemView constructor(context: Context, attr: AttributeSet) :
        BaseWidget(context, attr) {

    var shareIcon: ImageView? = null
    var shareName: TextView? = null

    override fun getLayoutId(): Int {
        return R.layout.studylength_item_share
    }

    override fun initView() {
        shareIcon = findViewById(R.id.shareIcon)
        shareName = findViewById(R.id.shareName)
    }

    override fun initInnerEvent() {
    }

    /**
     * The safe calls mean that if initView has not run, the icon and label stay unset but the
     * click listener is still attached.
     */
    fun bind(iconRes: Int, name: String, listener: View.OnClickListener) {
        shareIcon?.setImageResource(iconRes)
        shareName?.text = name
        setOnClickListener(listener)
    }
}
