/*
 * Holds one time row and caches its title TextView, null when the layout lacks that id.
 */
package com.ixleria.android.vipcoach.selecttime.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.ixleria.android.R

class TimeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView? = itemView.findViewById(R.id.topicTitle)

}
