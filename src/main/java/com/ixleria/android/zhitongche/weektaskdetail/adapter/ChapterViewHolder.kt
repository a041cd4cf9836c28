/*
 * Holds the views of a chapter row, looked up once when the holder is built so that binding code
 * can reuse them without searching the view tree again.
 */
package com.ixleria.android.zhitongche.weektaskdetail.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.ixleria.android.R

/**
 * 介绍：章节ViewHolder
 */
class ChapterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val nameView: TextView
    /**
     * These four fields are nullable, unlike nameView, so any code that uses them must handle a
     * layout that lacks the matching view.
     */
    val switchTeacherLayout: LinearLayout?
    val selectTeacherLayout: LinearLayout?
    val teacherNameView: TextView?
    val tipsContainer: LinearLayout?

    init {
        nameView = itemView.findViewById(R.id.item_name)
        switchTeacherLayout = itemView.findViewById(R.id.switchTeacher)
        selectTeacherLayout = itemView.findViewById(R.id.selectTeacherContainer)
        teacherNameView = itemView.findViewById(R.id.teacher_name)
        tipsContainer = itemView.findViewById(R.id.mTipsContainer)
    }
}
