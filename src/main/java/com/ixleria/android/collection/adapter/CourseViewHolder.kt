/*
 * Holds the views of a course row, including its download button. Taps and long presses on the row
 * go to the optional listener, with the holder's adapter position read when the event fires.
 */
package com.ixleria.android.collection.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.ixleria.android.R
import com.ixleria.android.view.KoolDownStateBtn

class CourseViewHolder(rootView: View, listener: OnCollectionItemListener?) :
        RecyclerView.ViewHolder(rootView) {
    val icon: ImageView = rootView.findViewById<ImageView>(R.id.iv_product_ic)
    var checkBox: CheckBox = rootView.findViewById<CheckBox>(R.id.checkbox)
        private set
    var nameView: TextView = rootView.findViewById<TextView>(R.id.txt_course_name)
        private set
    var lengthView: TextView = rootView.findViewById<TextView>(R.id.txt_file_long)
        private set
    /**
     * The button is only looked up here; its state, progress and click handling are set when the
     * holder is bound.
     */
    val downloadBtn: KoolDownStateBtn = rootView.findViewById<KoolDownStateBtn>(R.id.download_btn)

    init {
        rootView.setOnClickListener { view -> listener?.onItemClick(view, adapterPosition) }
        rootView.setOnLongClickListener {
            listener?.onItemLongClick(it, adapterPosition)
            true
        }
    }
}
