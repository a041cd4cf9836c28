/*
 * Shows subject filter options as chips. It uses the same row layout, colors and backgrounds as
 * FilterAdapter but holds SubjectTypesBean items and builds on BaseRecyclerAdapter, which supplies
 * the list and the context. Binding reads each item's isChecked flag to pick highlighted or plain
 * styling. This class adds no click handling or list replacement of its own.
 */
package com.ixleria.android.vipcoach.coursereport.list

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixleria.android.BaseRecyclerAdapter
import com.ixleria.android.R
import com.ixleria.android.model.CourseReportResponse

class SubjectFilterAdapter(context: Context, mList: List<CourseReportResponse.ObjBean.SubjectTypesBean>?) :
    BaseRecyclerAdapter<CourseReportResponse.ObjBean.SubjectTypesBean, SubjectFilterAdapter.SubjectFilterViewHolder>(context, mList) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubjectFilterViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_filter_recycler_view, parent, false)

        return SubjectFilterViewHolder(itemView)
    }

    override fun onBindViewHolder(subjectFilterViewHolder: SubjectFilterViewHolder, position: Int) {
        val item = mList?.get(position)
        subjectFilterViewHolder.subjectView?.text = item?.name
        // As in FilterAdapter, a null item or a null isChecked makes !! throw. Each branch sets
        // both the color and the background, which fully resets a recycled row.
        if (item?.isChecked!!) {
            subjectFilterViewHolder.subjectView?.setTextColor(ContextCompat.getColor(mContext, R.color.c_00d5b1))
            subjectFilterViewHolder.subjectView?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_corner_radius4_00d5b1_stroke_1400d5b1_solid)
        } else {
            subjectFilterViewHolder.subjectView?.setTextColor(ContextCompat.getColor(mContext, R.color.c_2b2d44))
            subjectFilterViewHolder.subjectView?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_corner_4_f6f7f9_solid)
        }
    }

    inner class SubjectFilterViewHolder(itemView: View) : ItemHolder(itemView) {
        val subjectView: TextView? = itemView.findViewById(R.id.subjectItem)
    }
}
