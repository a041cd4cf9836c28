/*
 * Holds the views of a category row and forwards taps and long presses anywhere on the row to the
 * optional listener, along with the holder's adapter position at the moment of the event.
 */
package com.ixleria.android.collection.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.ixleria.android.R

class CategoryViewHolder(rootView: View, listener: OnCollectionItemListener?) : RecyclerView.ViewHolder(rootView) {

    val icon: ImageView = rootView.findViewById<ImageView>(R.id.icon_wjj)
    var checkBox: CheckBox = rootView.findViewById<CheckBox>(R.id.checkbox)
        private set
    var nameView: TextView = rootView.findViewById<TextView>(R.id.course_name)
        private set

    init {
        rootView.setOnClickListener { view -> listener?.onItemClick(view, adapterPosition) }
        rootView.setOnLongClickListener {
            listener?.onItemLongClick(it, adapterPosition)
            // Returning true consumes the long press.
            true
        }
    }
}
