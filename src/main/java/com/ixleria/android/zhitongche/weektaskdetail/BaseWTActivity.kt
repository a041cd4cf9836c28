/*
 * Base screen for a week's task detail: it reads launch extras, asks a subclass for tab titles and
 * fragments, and links a MagicIndicator tab strip to a CustomViewPager showing those fragments.
 * The title bar has a normal mode and an edit mode. The ivDownload tap enters edit mode; cancel,
 * back and a fragment's retry callback leave it, and a page change restores the normal title bar.
 * currentFragment follows the selected page, and tab clicks, select-all and back all check it
 * through the WeekTaskLiveView interface. readIntentExtras must run before initView, because
 * createFragments reads the properties filled from the extras.
 */
package com.ixleria.android.zhitongche.weektaskdetail

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixleria.android.BaseActivity
import com.ixleria.android.FragmentPagerAdapterImpl
import com.ixleria.android.R
import com.ixleria.android.utils.AppUtils
import com.ixleria.android.utils.statusbar.ImmersionBar
import com.ixleria.android.view.CustomViewPager
import com.ixleria.android.zhitongche.weektaskdetail.fragment.WeekTaskLiveView as IBaseWTFragmentView

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * 直通车 周任务详情页面的Activity基类
 */
abstract class BaseWTActivity : BaseActivity(), WeekTaskView {

    /**
     * Used only to fill tv_title in initView.
     */
    private var title: String = ""
    /**
     * These launch values can be read by anyone but are assigned only in readIntentExtras;
     * subclasses pass them on to their fragment factories.
     */
    var beginTime: Long = 0
        private set
    var endTime: Long = 0
        private set
    var productId: Long = 0
        private set
    var userProductId: Long = 0
        private set
    var courseId: Long = 0
        private set
    var subjectId: Long = 0
        private set
    var showAskIcon = 0
        private set
    var isNowWeek = false
        private set
    var orderNo = ""
        private set

    /**
     * Both stay null until initView runs; the adapter wraps this same list, so a pager position is
     * also an index into fragments.
     */
    private var fragments: ArrayList<Fragment>? = null
    private var pagerAdapter: FragmentPagerAdapterImpl? = null
    /**
     * Tracks the page the pager has selected; tab clicks, select-all, back and subclass overrides
     * all act on it.
     */
    var currentFragment: Fragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras are read before initView because initView calls createFragments, and subclasses
        // build fragments from these properties.
        readIntentExtras()
        initView()
    }

    private fun readIntentExtras() {
        // The keys must match those WeekTaskDetailHunHeActivity.startActivity puts; a missing
        // extra leaves "", 0 or false.
        title = intent.getStringExtra("title") ?: ""
        beginTime = intent.getLongExtra("beginTime", 0)
        endTime = intent.getLongExtra("endTime", 0)
        orderNo = intent.getStringExtra("orderNo") ?: ""
        productId = intent.getLongExtra("product_id", 0)
        userProductId = intent.getLongExtra("user_product_id", 0)
        courseId = intent.getLongExtra("course_id", 0)
        subjectId = intent.getLongExtra("subject_id", 0)
        showAskIcon = intent.getIntExtra("showAskIcon", 0)

        isNowWeek = intent.getBooleanExtra("isNowWeek", false)
    }

    /**
     * 子类提供的 Tab 标题列表
     */
    abstract fun getTabTitles(): List<String>

    /**
     * 子类提供的 Fragment 列表
     */
    abstract fun createFragments(): ArrayList<Fragment>

    /** Edit mode began (ivDownload tapped). */
    open fun notifyFragmentEdit() {
    }


    private fun initView() {
        findViewById<TextView>(R.id.tv_title).text = title
        // Tab index i is passed to setCurrentItem(i), so title i labels fragment i.
        initIndicator(getTabTitles())
        fragments = createFragments()
        // 为所有 IBaseWTFragmentView fragment 绑定编辑监听
        fragments?.forEach { fragment ->
            if (fragment is IBaseWTFragmentView) {
                // Item taps refresh the select-all label only while this fragment reports
                // isHistoryBlocked(), the same check that tab clicks and back treat as edit mode.
                fragment.setOnItemClickListener2 {
                    if (fragment.isHistoryBlocked())
                        setSelectAllText(fragment.isAllSelected())
                }
                // A retry from the fragment drops the whole screen back out of edit mode.
                fragment.setOnRetryListener {
                    exitSelectModeAndNotify()
                }
            }
        }
        // createFragments must return at least one fragment, or get(0) throws.
        currentFragment = fragments?.get(0)
        initViewPager()
        // The screen always opens in normal mode: back arrow and ivDownload shown, selectAll and
        // downloadCancel hidden.
        applySelectMode(false)
        ImmersionBar.setTitleBar(this, findViewById<RelativeLayout>(R.id.mWeekTaskTitle))
        // Only the back arrow is wired to onClick here; its tap finishes the activity.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(this)
    }

    /**
     * 设置 title 行的编辑/取消状态
     */
    private fun applySelectMode(isEditing: Boolean) {
        // Two pairs swap visibility: selectAll replaces iv_back, and downloadCancel replaces
        // ivDownload, so exactly one of each pair is shown.
        if (isEditing) {
            findViewById<TextView>(R.id.selectAll).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.iv_back).setVisibility(View.GONE)
            findViewById<TextView>(R.id.downloadCancel).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.ivDownload).setVisibility(View.GONE)
        } else {
            findViewById<TextView>(R.id.selectAll).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.iv_back).setVisibility(View.VISIBLE)
            findViewById<TextView>(R.id.downloadCancel).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.ivDownload).setVisibility(View.VISIBLE)
        }
    }

    private fun initViewPager() {
        pagerAdapter = FragmentPagerAdapterImpl(supportFragmentManager, fragments)
        findViewById<CustomViewPager>(R.id.weekTaskViewPager).setAdapter(pagerAdapter)
        findViewById<CustomViewPager>(R.id.weekTaskViewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // Changing page updates currentFragment for every later handler and resets the
                // title bar to normal mode.
                currentFragment = fragments?.get(position)
                applySelectMode(false)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun initIndicator(titles: List<String>) {
        findViewById<MagicIndicator>(R.id.course_schedule_indicator)?.setBackgroundResource(R.drawable.bg_course_schedule_indicator)
        val commonNavigator = CommonNavigator(this)
        // In adjust mode the titles share the strip width instead of scrolling.
        commonNavigator.setAdjustMode(true)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            override fun getCount(): Int = titles.size

            override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                val simplePagerTitleView = SimplePagerTitleView(context)
                simplePagerTitleView.text = titles[index]
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(
                    this@BaseWTActivity,
                    R.color.c_6a6c7c
                ))
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(
                    this@BaseWTActivity,
                    R.color.c_2b2d44
                ))
                // Tab taps are ignored while the current fragment reports isHistoryBlocked().
                simplePagerTitleView.setOnClickListener {
                    // 编辑状态下不切换 tab
                    val fragment = currentFragment as? IBaseWTFragmentView
                    // The != true test lets the tap through when currentFragment is not a
                    // WeekTaskLiveView, because the safe cast then gives null.
                    if (fragment?.isHistoryBlocked() != true) {
                        findViewById<CustomViewPager>(R.id.weekTaskViewPager).setCurrentItem(index)
                    }
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // MODE_EXACTLY draws the line at the width set below rather than matching the
                // title width.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY)
                indicator.setLineHeight(resources.getDimensionPixelSize(R.dimen.y28)
                    .toFloat())
                // Half the screen width after removing an x22 margin on each side; for example, a
                // 1080 px screen with x22 at 30 px gives (1080 − 60) / 2 = 510 px.
                indicator.setLineWidth(
                    (AppUtils.getScreenWidth(this@BaseWTActivity) - resources.getDimensionPixelSize(R.dimen.x22) * 2) / 2f)
                indicator.setRoundRadius(resources.getDimensionPixelSize(R.dimen.x4)
                    .toFloat())
                indicator.setYOffset(resources.getDimensionPixelSize(R.dimen.y2)
                    .toFloat())
                indicator.setColors(ContextCompat.getColor(this@BaseWTActivity, R.color.c_ffffff))
                return indicator
            }
        })

        findViewById<MagicIndicator>(R.id.course_schedule_indicator).setNavigator(commonNavigator)
        // Binding forwards pager scroll and selection to the indicator, so swiping moves the
        // highlight too.
        ViewPagerHelper.bind(
            findViewById<MagicIndicator>(R.id.course_schedule_indicator),
            findViewById<CustomViewPager>(R.id.weekTaskViewPager)
        )
    }

    /**
     * true shows "全不选" and false shows "全选"; callers pass isAllSelected(), so the label offers the
     * opposite of the current state.
     */
    fun setSelectAllText(isEmptySelected: Boolean) {
        findViewById<TextView>(R.id.selectAll).text = if (isEmptySelected) "全不选" else "全选"
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Entering edit mode calls setScanScroll(false), resets the label to "全选", swaps the
            // title bar and then calls the subclass hook; exit paths undo this with
            // setScanScroll(true).
            com.ixleria.android.cg.R.id.ivDownload -> {
                findViewById<CustomViewPager>(R.id.weekTaskViewPager).setScanScroll(false)
                setSelectAllText(false)
                applySelectMode(true)
                notifyFragmentEdit()
            }

            com.ixleria.android.cg.R.id.downloadCancel -> {
                exitSelectModeAndNotify()
            }

            com.ixleria.android.cg.R.id.selectAll -> {
                // Toggles selection: a full selection is cleared, and anything less is completed.
                // For example, with 3 of 5 items checked, selectAll() runs, and if isAllSelected()
                // then reports true the label ends as "全不选".
                if (currentFragment is IBaseWTFragmentView) {
                    if ((currentFragment as? IBaseWTFragmentView)?.isAllSelected() == true) {
                        (currentFragment as? IBaseWTFragmentView)?.deselectAll()
                    } else {
                        (currentFragment as? IBaseWTFragmentView)?.selectAll()
                        setSelectAllText(true)
                    }
                    // The final label comes from isAllSelected(), read after deselectAll() or
                    // selectAll() has run.
                    setSelectAllText((currentFragment as? IBaseWTFragmentView)?.isAllSelected() ?: false)
                }
            }

            com.ixleria.android.cg.R.id.iv_back -> {
                finish()
            }
        }
    }

    /**
     * 退出编辑模式并通知当前 fragment
     */
    private fun exitSelectModeAndNotify() {
        // Undoes the edit-mode entry steps and then calls showEmptyState on the page at the
        // pager's current position. That page must implement WeekTaskLiveView, because its cast is
        // not checked.
        findViewById<CustomViewPager>(R.id.weekTaskViewPager).setScanScroll(true)
        applySelectMode(false)
        setSelectAllText(false)
        (pagerAdapter?.getItem(findViewById<CustomViewPager>(R.id.weekTaskViewPager).getCurrentItem()) as IBaseWTFragmentView).showEmptyState()
    }

    override fun onBackPressed() {
        val fragment = currentFragment as? IBaseWTFragmentView
        // While the fragment reports isHistoryBlocked(), back only leaves edit mode and keeps the
        // activity open; otherwise it falls through to the normal back handling.
        if (fragment?.isHistoryBlocked() == true) {
            (currentFragment as? IBaseWTFragmentView)?.showEmptyState()
            findViewById<CustomViewPager>(R.id.weekTaskViewPager).setScanScroll(true)
            applySelectMode(false)
            return
        }
        super.onBackPressed()
    }
}
