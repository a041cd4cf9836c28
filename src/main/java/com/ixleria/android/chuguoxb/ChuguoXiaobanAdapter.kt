/*
 * Binds a list of GeneralCourse entries into a RecyclerView, choosing one of two row layouts from
 * each entry's itemType. onCreateViewHolder inflates the layout for the view type, and a single
 * holder class looks up every view for both layouts. onBindViewHolder passes to fillCourseItem,
 * which sets the name and then branches on the same view type. Type 0 rows get a decoration pair
 * cycled by position, a progress or finished state, live-notice details and a last-learning
 * marker; other rows only toggle a live container. The list and context come from the base
 * adapter, and selectedSubjectId is set from outside and read at bind time.
 */
package com.ixleria.android.chuguoxb

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.ixleria.android.BaseRecyclerAdapter
import com.ixleria.android.R
import com.ixleria.android.model.entry.GeneralCourse
import com.ixleria.android.utils.DateUtils

class ChuguoXiaobanAdapter(context: Context?, list: List<GeneralCourse>?) :
    BaseRecyclerAdapter<GeneralCourse, ChuguoXiaobanAdapter.CourseViewHolder>(context, list) {

    override fun onBindViewHolder(holder: CourseViewHolder, position: Int) {
        fillCourseItem(holder as CourseViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(viewGroup: ViewGroup, viewType: Int): CourseViewHolder {
        val itemView: View
        // View type 0 inflates the course row; any other value inflates the plan container layout.
        if (viewType == 0) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_chugou_xiaoban, viewGroup, false)
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_course_plan_container, viewGroup, false)
        }
        return CourseViewHolder(itemView)
    }

    /**
     * Returns the entry's itemType, or 0 when the list or the entry is null; position is not
     * range-checked, so it must be a valid index into mList.
     */
    override fun getItemViewType(position: Int): Int {
        return if (mList != null) {
            val course: GeneralCourse? = mList!![position]
            if (course != null) (course.itemType) else 0
        } else {
            0
        }
    }

    fun fillCourseItem(holder: CourseViewHolder, i: Int) {
        val course: GeneralCourse? = if ((mList != null)) mList!![i] else null

        holder.nameView?.let { view ->
            view.setText(course?.name)
        }
        // Recomputes the view type so that this branch matches the layout the holder was inflated
        // with.
        if (getItemViewType(i) == 0) {
            val liveNotice = if (course != null) course.liveNotice else null
            val process =if (course != null) course.process else null

            // Image and background share the index i % 10, so decorations repeat every ten rows;
            // for example, position 13 uses part4 and part4_bg.
            holder.partImageView?.let { view -> view.setImageResource(partImageResIds.get(i % 10)) }
            holder.partImageBgView?.let { view -> view.setImageResource(partBgResIds.get(i % 10)) }

            // 0 未学习 100 已完成 0< z <100 学习中
            if (process != null && process.equals(0)) {
                // Exactly 0 hides both views, exactly 100 shows only the finished image, and every
                // other value, null included, falls to the else branch and shows the progress
                // text.
                holder.progressView?.let {view-> view.visibility = View.GONE }
                holder.finishedImageView?.let { view-> view.visibility = View.GONE }
            } else if (process != null && process.equals(100)) {
                holder.progressView?.let {view-> view.visibility = View.GONE }
                holder.finishedImageView?.let { view-> view.visibility = View.VISIBLE }
            } else {
                holder.finishedImageView?.let { view-> view.visibility = View.GONE }
                holder.progressView?.let {view-> view.visibility = View.VISIBLE }
                String.format(mContext.getString(R.string.live_toast_makeing), process)
                holder.progressView?.let {view->
                    val formatStr: String = mContext.getString(R.string.have_finished_progress_rate)
                    val str: String = String.format(formatStr, process)
                    view.text = str
                }
            }

            // Without a live notice, the live course name is made INVISIBLE, so it keeps its
            // space, while the tag and time are removed with GONE.
            if (liveNotice == null) {
                // 没有直播内容
                holder.livingCourseNameView?.let {
                    view -> view.visibility = View.INVISIBLE
                }
                holder.livingTagContainer?.let {
                    view -> view.visibility = View.GONE
                }
                holder.livingTimeView?.let {
                    view -> view.visibility = View.GONE
                }
            } else {
                holder.livingCourseNameView?.let {  view -> view.visibility = View.VISIBLE}
                holder.livingTagContainer?.let { view -> view.visibility = View.VISIBLE }
                holder.livingTimeView?.let { view -> view.visibility = View.VISIBLE }
                holder.livingCourseNameView?.let { view -> view.setText(liveNotice.name) }
                // The time text is the fixed literal prefix "今天 " followed by the DateUtils range
                // built from the notice's start and end times.
                holder.livingTimeView?.let { view -> view.setText("今天 " + DateUtils.formatTimeRange(liveNotice.startTime, liveNotice.endTime)) }
                // A liveStatus of 0 hides the tag image and shows the not-started string; any
                // other value shows the image and the living string.
                if (liveNotice.liveStatus == 0) {
                    holder.liveTagImageView?.let { view-> view.visibility = View.GONE }
                    holder.liveTagStatusView?.let { view -> view.setText(mContext.getString(R.string.live_unstart_status)) }
                } else {
                    holder.liveTagImageView?.let { view -> view.visibility = View.VISIBLE }
                    holder.liveTagStatusView?.let { view -> view.setText(mContext.getString(R.string.living_status)) }
                }
            }
            // 上次学习
            if (selectedSubjectId != null && selectedSubjectId!!.equals(if (course != null) course.learningSubjectId else null) ) {
                // The marker and split line show only when selectedSubjectId is set and equals the
                // course's learningSubjectId; a null course compares against null and so hides
                // them.
                holder.lastLearningView?.let {
                    view ->  view.visibility = View.VISIBLE
                }
                holder.splitLineView?.let {
                    view -> view.visibility = View.VISIBLE
                }
            } else {
                holder.lastLearningView?.let {
                    view -> view.visibility = View.GONE
                }
                holder.splitLineView?.let {
                    view -> view.visibility = View.GONE
                }
            }
        } else {
            // The container is reset to GONE first because holders are recycled, and it is shown
            // again only when isLiveIn is true.
            holder.livingContainer?.let { view -> view.visibility= View.GONE }
            if (course != null && course.isLiveIn) {
                holder.livingContainer?.let { view -> view.visibility= View.VISIBLE }
            }
        }
    }

    /**
     * Stays null until the setter is called, which means no row shows the last-learning marker
     * before then.
     */
    private var selectedSubjectId: Long? = null

    /**
     * Does not notify the adapter, so rows already bound keep their old marker until they are
     * bound again.
     */
    fun setSelectedSubjectId(selectedSubjectId: Long) {
        this.selectedSubjectId = selectedSubjectId
    }

    /**
     * Every view field is nullable because findViewById returns null for ids missing from
     * whichever layout was inflated, and each bind step goes through ?.let.
     */
    inner class CourseViewHolder(itemView: View) : ItemHolder(itemView) {

        val nameView: TextView?
        val progressView: TextView?//课程进度
        val lastLearningView: TextView?
        val livingTimeView: TextView?//直播时间
        val livingCourseNameView: TextView?//直播课程名称
        val finishedImageView: ImageView?//已完成图片
        val partImageView: ImageView?
        val partImageBgView: ImageView?
        private val coursePlanContainer: View?//课程计划
        val livingTagContainer: View?
        val liveTagImageView: ImageView?
        val liveTagStatusView: TextView?
        val splitLineView: View?
        val livingContainer: View?

        init {
            nameView = itemView.findViewById(R.id.mCourseName)
            progressView = itemView.findViewById(R.id.mLearningProgress)
            lastLearningView = itemView.findViewById(R.id.mLastLearning)
            livingTimeView = itemView.findViewById(R.id.mLivingTime)
            livingCourseNameView = itemView.findViewById(R.id.mLivingCourseName)
            finishedImageView = itemView.findViewById(R.id.mHaveFinishedImg)
            partImageView = itemView.findViewById(R.id.mItemPartImg)
            partImageBgView = itemView.findViewById(R.id.mItemPartImgBg)
            livingTagContainer = itemView.findViewById(R.id.mLivingTagContainer)
            liveTagImageView = itemView.findViewById(R.id.mLiveTagImg)
            liveTagStatusView = itemView.findViewById(R.id.mLiveTagStatus)
            splitLineView = itemView.findViewById(R.id.view_split_line_grey)
            coursePlanContainer = itemView.findViewById(R.id.mCoursePlanningContainer)
            livingContainer = itemView.findViewById(R.id.mLivingContainer)
        }
    }

    /**
     * Indexed by position % 10, so the array must keep at least ten entries or binding throws an
     * index error.
     */
    private val partImageResIds: Array<Int> = arrayOf(
            R.drawable.item_chuguo_xiaoban_part1,
            R.drawable.item_chuguo_xiaoban_part2,
            R.drawable.item_chuguo_xiaoban_part3,
            R.drawable.item_chuguo_xiaoban_part4,
            R.drawable.item_chuguo_xiaoban_part5,
            R.drawable.item_chuguo_xiaoban_part6,
            R.drawable.item_chuguo_xiaoban_part7,
            R.drawable.item_chuguo_xiaoban_part8,
            R.drawable.item_chuguo_xiaoban_part9,
            R.drawable.item_chuguo_xiaoban_part10
    )

    /**
     * Parallel to partImageResIds: the entry at each index is the background drawn behind the
     * image at the same index.
     */
    private val partBgResIds: Array<Int> = arrayOf(
            R.drawable.item_chuguo_xiaoban_part1_bg,
            R.drawable.item_chuguo_xiaoban_part2_bg,
            R.drawable.item_chuguo_xiaoban_part3_bg,
            R.drawable.item_chuguo_xiaoban_part4_bg,
            R.drawable.item_chuguo_xiaoban_part5_bg,
            R.drawable.item_chuguo_xiaoban_part6_bg,
            R.drawable.item_chuguo_xiaoban_part7_bg,
            R.drawable.item_chuguo_xiaoban_part8_bg,
            R.drawable.item_chuguo_xiaoban_part9_bg,
            R.drawable.item_chuguo_xiaoban_part10_bg
    )
}
