/*
 * Shows the bookable time buckets handed in by the launching intent in a two-column grid. When one
 * is tapped, it writes the bucket's start and end into the passed VipSelectItemBean before moving
 * on: lessonType 4 goes straight to ConfirmActivity, and other types go to SelectTeacherActivity.
 * onCreate first sets up the grid, then reads the intent, which also attaches the adapter and its
 * items, and only then registers the tap handler. Launcher.start fills the four extras under the
 * keys loadIntentData reads.
 */
package com.ixleria.android.vipcoach.selecttime

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import com.ixleria.android.BaseActivity
import com.ixleria.android.R
import com.ixleria.android.im.uikit.common.util.sys.ScreenUtil
import com.ixleria.android.model.ReservationTime
import com.ixleria.android.model.TimeBucket
import com.ixleria.android.model.vipcoach.VipSelectItemBean
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.DateUtils
import com.ixleria.android.vipcoach.comfirm.ConfirmActivity
import com.ixleria.android.vipcoach.selectteacher.SelectTeacherActivity
import com.ixleria.android.vipcoach.selecttime.adapter.ItemSpacingDecoration
import com.ixleria.android.vipcoach.selecttime.adapter.SelectTimeAdapter
import com.ixleria.fastclick.ClickFilter
import com.ixleria.fastclick.FastClick
import kotlinx.android.synthetic.main.activity_select_time.*

class SelectTimeActivity : BaseActivity() {
    // 用户选择后更新
    private var itemBean: VipSelectItemBean? = null

    // 可选时段数据
    private var reservationTime: ReservationTime? = null

    private var adapter = SelectTimeAdapter(this)
    private var topicName: String? = ""
    private var dateStr = ""
    // This is the width left after 338dp of items, given to the grid decoration. A 1080px screen
    // at 3x density leaves 1080 - 1014 = 66px, and a screen under 338dp wide gives a negative
    // value.
    private var itemSpacing = ScreenUtil.getDisplayWidth() - AppUtils.dpToPx(338f)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupRecyclerView()
        loadIntentData()
        initEvent()
    }

    fun setupRecyclerView() {
        topicList.layoutManager = GridLayoutManager(this, 2)
        topicList.addItemDecoration(ItemSpacingDecoration(itemSpacing))
    }

    fun loadIntentData() {
        // If the bean is missing it stays null, and then taps do nothing.
        itemBean = intent.getSerializableExtra("itemBean") as VipSelectItemBean?
        dateStr = intent.getStringExtra("dateStr") ?: ""
        topicName = intent.getStringExtra("topicName")
        commonPperation.setTitle(getString(R.string.topic_time_title))
        reservationTime = intent.getSerializableExtra("reservationTime") as ReservationTime?
        topicList.adapter = adapter
        // Without reservationTime the grid stays empty.
        reservationTime?.let {
            adapter.setItems(it.timeBucket)
        }
    }

    fun initEvent() {
        adapter.setItemClickListener(::onTimeSelected)
    }

    @FastClick
    private fun onTimeSelected(slot: TimeBucket) {
        // 一秒只能点击一次
        if (ClickFilter.isFastClick(1000)) {
            return
        }
        itemBean?.let {
            // The bean is updated in place, so the next screen receives it with the chosen slot.
            it.startTime = slot.startTime
            it.endTime = slot.endTime
            // lessonType 为 4 时无需选择老师，直接结算
            when (it.lessonType) {
                4 -> {
                    // 日期 + HH:mm-HH:mm
                    val chooseTime = "$dateStr${DateUtils.formatWithPattern("HH:mm", slot.startTime)}-${DateUtils.formatWithPattern("HH:mm", slot.endTime)}"
                    ConfirmActivity.Launcher.launch(this@SelectTimeActivity, it, topicName ?: "", chooseTime)
                }

                else -> {  // 其他类型先选择老师，再进入结算
                    val chooseTime = "$dateStr${DateUtils.formatWithPattern("HH:mm", slot.startTime)}-${DateUtils.formatWithPattern("HH:mm", slot.endTime)}"
                    // This path also passes the slot itself. On both paths a null topicName
                    // becomes an empty string.
                    SelectTeacherActivity.Launcher.start(this@SelectTimeActivity, it, slot, topicName ?: "", chooseTime)
                }
            }
        }
    }

    override fun getContentViewLayoutID(): Int {
        return R.layout.activity_select_time
    }

    // 启动选择时段页面
    companion object Launcher {
        /**
         * Each extra key here must match the key read in loadIntentData.
         */
        fun start(act: Activity, itemBean: VipSelectItemBean, reservationTime: ReservationTime, topicName: String, dateStr: String) {
            val intent = Intent(act, SelectTimeActivity::class.java)
            intent.putExtra("itemBean", itemBean)
            intent.putExtra("reservationTime", reservationTime)
            intent.putExtra("topicName", topicName)
            intent.putExtra("dateStr", dateStr)
            act.startActivity(intent)
        }
    }

}
