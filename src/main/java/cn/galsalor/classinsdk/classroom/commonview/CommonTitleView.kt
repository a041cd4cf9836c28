/*
 * A horizontal bar whose title view has weight 1, so it takes all space the buttons leave. Image
 * buttons are inserted at the front and text buttons appended at the end.
 */
package cn.galsalor.classinsdk.classroom.commonview

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A title bar: buttons added at the ends and the title text in the middle.
 */
class CommonTitleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    val centerTxtView = TextView(context)

    /**
     * Holds no state of its own: reading and writing go straight to the centre TextView.
     */
    var title: String?
        get() = centerTxtView.text?.toString()
        set(value) {
            centerTxtView.text = value
        }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(centerTxtView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
    }

    /**
     * Renamed for Java because the title property's generated setter already has the JVM signature
     * setTitle(String).
     */
    @JvmName("setTitleText")
    fun setTitle(title: String) {
        this.title = title
    }

    fun addImageButton(resId: Int, listener: OnClickListener): ImageView {
        val button = ImageView(context)
        button.setImageResource(resId)
        button.setOnClickListener(listener)
        // Index 0 puts each new image button before everything already in the bar, so the last one
        // added ends up first.
        addView(button, 0)
        return button
    }

    fun addTextButton(text: String, listener: OnClickListener): View {
        val button = TextView(context)
        button.text = text
        button.setOnClickListener(listener)
        addView(button)
        return button
    }
}
