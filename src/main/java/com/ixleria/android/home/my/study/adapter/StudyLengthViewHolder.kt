/*
 * Holds the date label and ring view of one inflated row, looked up once so binding only sets
 * their values.
 */
package com.ixleria.android.home.my.study.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.ixleria.android.R
import com.ixleria.android.view.CircleRingView

class StudyLengthViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var dateView: TextView = itemView.findViewById(R.id.date)
    var ringView: CircleRingView = itemView.findViewById(R.id.ringView)
}
