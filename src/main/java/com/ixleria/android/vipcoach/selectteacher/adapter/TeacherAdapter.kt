/*
 * Binds a list of TeacherBean to rows inflated from item_select_teacher, filling each row with an
 * avatar, a name, a capped set of tags and an order button. setTeachers swaps the whole list and
 * refreshes every row, and setClickListeners installs the row and order callbacks, which start as
 * no-ops. The click lambdas read the callback properties only when tapped, so callbacks set after
 * binding still apply.
 */
package com.ixleria.android.vipcoach.selectteacher.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.ixleria.android.R
import com.ixleria.android.model.TeacherBean
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.vipcoach.live.LiveTextHelper

/**
 * ================================================
 * 老师列表适配器
 */
class TeacherAdapter(private val mContext: Context) : RecyclerView.Adapter<TeacherViewHolder>() {

    private var teachers: MutableList<TeacherBean> = ArrayList()
    private var onArrowClick: (TeacherBean) -> Unit = {}
    private var onOrderClick: (TeacherBean) -> Unit = {}

    private val dp1 = AppUtils.dpToPx(1f)
    private val dp2 = AppUtils.dpToPx(2f)
    private val dp4 = AppUtils.dpToPx(4f)
    private val dp6 = AppUtils.dpToPx(6f)
    private val dp8 = AppUtils.dpToPx(8f)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TeacherViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_select_teacher, parent, false)
        return TeacherViewHolder(itemView)
    }

    override fun getItemCount(): Int = teachers.size

    override fun onBindViewHolder(holder: TeacherViewHolder, position: Int) {
        // The row's click handlers capture this bean, so a tap reports the teacher bound at this
        // position.
        val teacher = teachers[position]

        // 点击整个条目
        holder.contentView?.setOnClickListener { onArrowClick(teacher) }

        // 加载老师头像
        Glide.with(mContext)
                .load(teacher.teachePic)
                .error(R.drawable.icon_default_teacher_head)
                .into(holder.headImage)

        // 老师名字
        holder.nameText?.text = teacher.teacherName

        // 刷新老师标签
        holder.tagLayout?.removeAllViews()
        var tagNum = 0
        // Lengths are summed over every tag, skipped ones included, and at most three tags are
        // shown: for tags of 4, 6 and 7 characters the running totals are 4, 10 and 17, so only
        // the first two are added.
        var tagAreaLen = ""
        teacher.teacherTag?.forEach {
            tagAreaLen += it
            if (tagNum <= 2 && tagAreaLen.length <= 15) {
                holder.tagLayout?.addView(LiveTextHelper.createTagView(mContext, it))
                tagNum++
            }
        }

        // 预约文本
        holder.orderButton?.text = "预约"

        // 预约点击事件
        holder.orderButton?.setOnClickListener {
            onOrderClick(teacher)
        }
    }

    fun setTeachers(list: MutableList<TeacherBean>) {
        // A different list clears the previously held one first, which empties the list the caller
        // passed earlier. The same instance is kept as is so its data is not wiped. The new list
        // is held by reference, not copied.
        if (this.teachers !== list) this.teachers.clear()
        this.teachers = list
        this.notifyDataSetChanged()
    }

    fun setClickListeners(
            arrowClick: (TeacherBean) -> Unit,
            orderClick: (TeacherBean) -> Unit
    ) {
        this.onArrowClick = arrowClick
        this.onOrderClick = orderClick
    }
}
