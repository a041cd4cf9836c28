/*
 * Holds the two text views of a time slot row, found once when the holder is created so binding
 * needs no lookups.
 */
package com.ixleria.android.vipcoach.selectdate.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.mobile.auth.R

class TimeSlotViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val timeView: TextView? = itemView.findViewById<TextView>(R.id.time)
    val timeNumberView: TextView? = itemView.findViewById<TextView>(com.ixleria.android.R.id.timeNumber)
}
