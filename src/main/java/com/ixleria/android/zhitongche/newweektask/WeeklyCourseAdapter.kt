/*
 * Shows one RecyclerView row per SubjectListBean, with the subject name, its lesson and live
 * descriptions, and three completion markers. onCreateViewHolder inflates item_weekly_course, and
 * the inner holder looks up the row's views once when it is built. onBindViewHolder then copies
 * the bean at the bound position into those views, so a recycled row is fully overwritten on every
 * bind. The list and context come from BaseRecyclerAdapter as mList and mContext.
 */
package com.ixleria.android.zhitongche.newweektask

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixleria.android.BaseRecyclerAdapter
import com.ixleria.android.R
import com.ixleria.android.model.weeklycourse.WeeklyCourseResponse

/**
 *@描述: 周任务 - 每周直播，录播所有任务完成情况
 */
class WeeklyCourseAdapter(context: Context?, list: MutableList<WeeklyCourseResponse.ObjBean.SubjectListBean>?) : BaseRecyclerAdapter<WeeklyCourseResponse.ObjBean.SubjectListBean, WeeklyCourseAdapter.WeeklyCourseViewHolder>(context, list) {

    /**
     * Hands off to createItemViewHolder, which builds every holder this adapter uses.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeeklyCourseViewHolder {
        return createItemViewHolder(parent, viewType);
    }

    override fun onBindViewHolder(holder: WeeklyCourseViewHolder, position: Int) {
        bindItemViewHolder(holder as WeeklyCourseViewHolder, position);
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): WeeklyCourseViewHolder {
        // The parent is passed so the layout params resolve against it, but attachToRoot is false
        // because RecyclerView attaches the row itself.
        val inflate = LayoutInflater.from(mContext).inflate(R.layout.item_weekly_course, parent, false);
        return WeeklyCourseViewHolder(inflate);
    }

    /**
     * Every view is written on each call, so a recycled row keeps no marker or text from the
     * subject it showed before.
     */
    fun bindItemViewHolder(viewHolder: WeeklyCourseViewHolder, position: Int) {
        val bean = mList?.get(position)
        viewHolder.titleView?.text = bean?.subjectName;
        viewHolder.lessonDescView?.text = bean?.lessonDesc;
        viewHolder.liveDescView?.text = bean?.liveDesc;
        // A null bean hides every marker. The lesson and live markers use INVISIBLE, which keeps
        // their space in the layout, while the all-finished marker uses GONE, which removes it
        // from the layout.
        viewHolder.lessonFinishedTag?.visibility = if (bean != null && bean.isLessonFinished) View.VISIBLE else View.INVISIBLE
        viewHolder.liveFinishedTag?.visibility = if (bean != null && bean.isLiveFinished) View.VISIBLE else View.INVISIBLE
        viewHolder.allFinishedTag?.visibility = if (bean != null && bean.isIsFinished) View.VISIBLE else View.GONE
    }

    inner class WeeklyCourseViewHolder(itemView: View) : BaseRecyclerAdapter<WeeklyCourseResponse.ObjBean.SubjectListBean, WeeklyCourseAdapter.WeeklyCourseViewHolder>.ItemHolder(itemView) {
        /**
         * All fields are nullable because findViewById returns null when the inflated layout has
         * no view with that id. Each field is set once in init and reused on every bind.
         */
        val titleView:TextView?
        val lessonDescView:TextView?
        val liveDescView:TextView?
        val lessonFinishedTag:ImageView?
        val liveFinishedTag:ImageView?
        val allFinishedTag:ImageView?

        init {
            titleView = itemView.findViewById(R.id.mWeeklyStudyCourseTitle)
            lessonDescView = itemView.findViewById(R.id.mFinishedVideoCourse)
            liveDescView = itemView.findViewById(R.id.mFinishedLivingCourse)

            lessonFinishedTag = itemView.findViewById(R.id.mVideoCourseFinishedTag)
            liveFinishedTag = itemView.findViewById(R.id.mLivingCourseFinishedTag)
            allFinishedTag = itemView.findViewById(R.id.mFinishedAllCourse)
        }
    }
}
