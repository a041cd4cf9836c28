/*
 * Shows course reports as rows in a RecyclerView list, each row giving a report's name, its
 * teacher and its class time. The base adapter supplies the list and the context.
 * onCreateViewHolder inflates a row and looks up its three text views once, and onBindViewHolder
 * fills them for the report at the given position.
 */
package com.ixleria.android.vipcoach.coursereport.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixleria.android.BaseRecyclerAdapter
import com.ixleria.android.R
import com.ixleria.android.model.CourseReportResponse

class CourseReportAdapter(context: Context?, mList: List<CourseReportResponse.ObjBean.CourseReportListBean>?) : BaseRecyclerAdapter<CourseReportResponse.ObjBean.CourseReportListBean, CourseReportAdapter.CourseReportViewHolder>(context, mList) {

    /**
     * Teacher and time are not shown bare. Each is passed as the argument to a string resource, so
     * the label text around it comes from that resource. A view missing from the layout is skipped
     * by the ?. calls.
     */
    override fun onBindViewHolder(viewHolder: CourseReportViewHolder, position: Int) {
        val report = mList?.get(position)
        viewHolder.titleView?.text = report?.reportName
        viewHolder.teacherView?.text = mContext?.getString(R.string.course_teacher, report?.teacherName)
        viewHolder.timeView?.text = mContext?.getString(R.string.course_adjust_time, report?.schoolTime)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseReportViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_course_report_list, parent, false)
        return CourseReportViewHolder(itemView)
    }

    /**
     * Looks up the three views once per holder, so binding a recycled row needs no further
     * lookups. A view is null if the layout lacks that id.
     */
    inner class CourseReportViewHolder(itemView: View) : ItemHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.mCourseReportTitle)
        val teacherView: TextView? = itemView.findViewById(R.id.mCourseReportTeacher)
        val timeView: TextView? = itemView.findViewById(R.id.mCourseReportTime)
    }

}
