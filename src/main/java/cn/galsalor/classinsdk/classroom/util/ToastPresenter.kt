package cn.galsalor.classinsdk.classroom.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast

/**
 * Shows short toasts in the classroom's own layout (a TextView), once init has given it a context.
 */
@SuppressLint("StaticFieldLeak")
object ToastPresenter {
    private var context: Context? = null
    private var layout = 0

    @JvmStatic
    fun getInstance(): ToastPresenter = this

    fun init(context: Context?, layout: Int) {
        this.context = context
        this.layout = layout
    }

    @JvmStatic
    fun show(message: String?) = show(message, null)

    /** With an icon left of the text. */
    @JvmStatic
    fun show(message: String?, icon: Drawable?) {
        val context = context ?: return
        val view = LayoutInflater.from(context).inflate(layout, null) as TextView
        view.text = message
        view.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null)
        val toast = Toast(context)
        toast.view = view
        toast.duration = Toast.LENGTH_SHORT
        toast.show()
    }
}
