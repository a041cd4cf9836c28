/*
 * RecyclerView adapter that renders each StatisticsItem as a weekday label plus an animated ring.
 */
package com.ixleria.android.home.my.study.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixleria.android.R
import com.ixleria.android.home.my.study.bean.StatisticsItem

class StudyLengthAdapter constructor(private val context: Context, private val list: ArrayList<StatisticsItem>) : RecyclerView.Adapter<StudyLengthViewHolder>() {



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StudyLengthViewHolder {

        // The parent is passed only for layout params, and attachToRoot is false because
        // RecyclerView attaches the row itself.
        val view = LayoutInflater.from(context).inflate(R.layout.study_length_item, parent, false)

        return StudyLengthViewHolder(view)
    }

    override fun onBindViewHolder(vh: StudyLengthViewHolder, position: Int) {

        vh.dateView.text = list.get(position).weekdayDesc

        // The fraction is scaled to a whole percentage and truncated, so 0.456 becomes 45 and
        // 0.999 becomes 99.
        vh.ringView.startAnim((list.get(position).percent*100).toInt())
    }

    override fun getItemCount(): Int {

        return list.size
    }


}
