package cn.galsalor.classinsdk.classroom.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * An on/off switch of the settings window: a tap flips it, and every change is told to the listener.
 */
class Switch @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private var checked = false
    private var listener: OnCheckedChangeListener? = null

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(toggle: Switch, isChecked: Boolean)
    }

    init {
        setOnClickListener { if (isEnabled) setChecked(!checked) }
    }

    fun isChecked(): Boolean = checked

    fun setChecked(checked: Boolean) {
        if (this.checked == checked) return
        this.checked = checked
        listener?.onCheckedChanged(this, checked)
    }

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }
}
