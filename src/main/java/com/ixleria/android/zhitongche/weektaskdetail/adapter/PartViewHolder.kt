/*
 * Holds the single name text view of a part row, looked up once when the holder is built.
 */
package com.ixleria.android.zhitongche.weektaskdetail.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.ixleria.android.R

/**
 * 介绍：课程ViewHolder
 */
class PartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView

    init {
        nameView = itemView.findViewById(R.id.item_name)
    }
}
