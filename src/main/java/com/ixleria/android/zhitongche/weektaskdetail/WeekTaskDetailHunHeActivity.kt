/*
 * Concrete week-task detail screen with two tabs, recorded lessons and live lessons. Its static
 * launcher packs the extras under the same keys that BaseWTActivity reads back. It builds one
 * record fragment and one live fragment in the same order as its tab titles. The edit-mode hook
 * and refreshTips both forward to the current page.
 */
package com.ixleria.android.zhitongche.weektaskdetail

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment

import com.ixleria.android.R
import com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskLiveView as IBaseWTFragmentView
import com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskLiveNewFragment
import com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskRecordFragment

class WeekTaskDetailHunHeActivity : BaseWTActivity() {

    companion object {

        /**
         * Nothing is launched when context is null, because startActivity is reached through a
         * safe call.
         */
        fun startActivity(
            context: Context?,
            courseTitle: String,
            beginTime: Long,
            endTime: Long,
            userProductId: Long,
            productId: Long,
            orderNo: String,
            courseId: Long,
            subjectId: Long,
            showAskIcon: Int,
            isNowWeek: Boolean
        ) {
            val intent = Intent(context, WeekTaskDetailHunHeActivity::class.java)
            val bundle = Bundle()
            bundle.putString("title", courseTitle)
            bundle.putLong("beginTime", beginTime)
            bundle.putLong("endTime", endTime)
            bundle.putLong("user_product_id", userProductId)
            bundle.putLong("product_id", productId)
            bundle.putString("orderNo", orderNo)
            bundle.putLong("course_id", courseId)
            bundle.putLong("subject_id", subjectId)
            bundle.putBoolean("isNowWeek", isNowWeek)
            bundle.putInt("showAskIcon", showAskIcon)
            intent.putExtras(bundle)
            context?.startActivity(intent)

        }
    }

    /**
     * 子类提供的 Fragment 列表
     */
    override fun createFragments(): ArrayList<Fragment> {
        val fragments = ArrayList<Fragment>()
        // List order sets pager position: record is 0, live is 1. Only the record fragment
        // receives isNowWeek.
        fragments.add(WeekTaskRecordFragment.newInstance(beginTime, endTime, userProductId, productId, orderNo, courseId, subjectId, showAskIcon, isNowWeek))
        fragments.add(WeekTaskLiveNewFragment.newInstance(beginTime, endTime, userProductId, productId, orderNo, courseId, subjectId, showAskIcon))
        return fragments
    }

    /**
     * 子类提供的 Tab 标题列表
     */
    override fun getTabTitles(): List<String> {
        // Titles line up by index with createFragments, so index 0 labels the record page.
        return listOf("录播课程", "直播课程")
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_task_detail
    }

    /**
     * When edit mode begins, tips are refreshed on the page shown, if it implements
     * WeekTaskLiveView.
     */
    override fun notifyFragmentEdit() {
        (currentFragment as? IBaseWTFragmentView)?.refreshTips()
    }

    /**
     * WeekTaskView callback, forwarded to the current page in the same way as notifyFragmentEdit.
     */
    override fun refreshTips() {
        (currentFragment as? IBaseWTFragmentView)?.refreshTips()
    }
}
