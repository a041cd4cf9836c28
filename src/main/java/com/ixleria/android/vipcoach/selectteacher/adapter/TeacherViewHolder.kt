package com.ixleria.android.vipcoach.selectteacher.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixleria.android.R

/**
 * 老师列表 ViewHolder
 */
class TeacherViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    // 点击区域
    val contentView: View? = itemView.findViewById<View>(R.id.itemView)

    // 老师名字及标签容器
    private val nameLayout: LinearLayout? = itemView.findViewById<LinearLayout>(R.id.teacherNameParent)

    // 老师头像
    val headImage: ImageView? = itemView.findViewById<ImageView>(com.ixleria.android.cg.R.id.headImage)

    // 老师名字文本
    val nameText: TextView? = itemView.findViewById<TextView>(com.ixleria.android.cg.R.id.teacherName)

    // 预约按钮
    val orderButton: TextView? = itemView.findViewById<TextView>(R.id.order)

    // 标签
    val tagLayout: LinearLayout? = itemView.findViewById<LinearLayout>(R.id.teacherTag)
}
