/*
 * Shows the course reports for a product and order taken from the launching intent, with a side
 * drawer that filters them by subject and by this week or this month. onCreate attaches a
 * presenter that loads the data, and the result arrives in handleMessage. handleMessage stores the
 * reports, copies them into selectedReports and fills the filter adapters. Filter taps update
 * checkedSubjects, weekOnly and monthOnly and recompute filteredReports with a live count, but
 * only the confirm button moves that result into selectedReports and the visible list.
 */
package com.ixleria.android.vipcoach.coursereport

import android.content.Context
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.Gravity
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE

import com.ixleria.android.BaseActivity
import com.ixleria.android.IxleriaApp
import com.ixleria.android.callback.ItemClickListener
import com.ixleria.android.cg.R
import com.ixleria.android.event.MvpView
import com.ixleria.android.event.Message2 as EventMessage
import com.ixleria.android.model.CourseReportResponse
import com.ixleria.android.vipcoach.coursereport.list.CourseReportAdapter
import com.ixleria.android.vipcoach.coursereport.list.FilterAdapter
import com.ixleria.android.vipcoach.coursereport.list.SubjectFilterAdapter
import com.ixleria.android.vipcoach.coursereport.presenter.BaseCourseReportPresenter
import com.ixleria.android.vipcoach.coursereport.presenter.CourseReportPresenter
import com.ixleria.android.webview.WebViewActivity
import kotlinx.android.synthetic.main.activity_course_report.*

class CourseReportActivity : BaseActivity(), ItemClickListener, MvpView, FilterAdapter.OnItemClickListener {
    private var presenter: BaseCourseReportPresenter? = null
    // Full list from the latest response; filtering builds new lists and never changes this one.
    private var reports: List<CourseReportResponse.ObjBean.CourseReportListBean>? = null
    private var reportAdapter: CourseReportAdapter? = null
    private var subjectAdapter: SubjectFilterAdapter? = null
    private var dateAdapter: FilterAdapter? = null
    private var subjectTypes: List<CourseReportResponse.ObjBean.SubjectTypesBean>? = null
    private var productId: Long? = null
    private var orderNo: String? = null
    private var intentExtras: Bundle? = null
    // weekOnly and monthOnly are assigned together in onFilterItemClick, so at most one of them is
    // true.
    private var weekOnly = false
    private var monthOnly = false
    private var dateTypes: List<CourseReportResponse.ObjBean.DateTypesBean>? = ArrayList()
    // Result of the latest applyFilters call, shown only as a count until the filter is confirmed.
    private var filteredReports: MutableList<CourseReportResponse.ObjBean.CourseReportListBean>? = ArrayList()
    // Contents of the visible list; item click positions index into this list, so the adapter must
    // always be refreshed with it.
    private var selectedReports: MutableList<CourseReportResponse.ObjBean.CourseReportListBean>? = ArrayList()
    // Maps subject id to its checked state; unchecking leaves a false entry rather than removing
    // the key.
    private val checkedSubjects = HashMap<Int, Boolean>()


    override fun getContentViewLayoutID(): Int {
        return com.ixleria.android.R.layout.activity_course_report
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The intent is read before the presenter starts loading, because loading uses productId
        // and orderNo. Views and adapters are created first so that handleMessage has them to
        // refresh.
        readIntent()
        initViews()
        initPresenter()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching stops the presenter from calling back into a destroyed activity.
        if (presenter != null) {
            presenter!!.detachView()
        }
    }

    // The empty-state view does nothing when clicked
    private object EmptyClickListener : View.OnClickListener {
        override fun onClick(view: View) {

        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Copies rather than aliases filteredReports, so a later applyFilters that clears or
            // replaces filteredReports leaves the shown list unchanged until the next confirm.
            R.id.mFilterConfirm -> {
                selectedReports?.clear()
                filteredReports?.forEach {
                    selectedReports?.add(it)
                }
                reportAdapter?.refreshList(selectedReports)
                mDrawerLayout.closeDrawer(Gravity.END)
            }
            R.id.mFilterReset -> resetFilters()
            R.id.mCourseFilter -> {
                // Opening the drawer recomputes the filter, so the count matches the current
                // selections.
                if (!mDrawerLayout.isDrawerOpen(Gravity.END)) {
                    mDrawerLayout.openDrawer(Gravity.END)
                }
                applyFilters()
            }
        }
    }

    override fun onItemLongClick(view: View?, position: Int) {

    }

    override fun onItemClick(view: View?, position: Int) {
        val clickedTypes = subjectTypes?.get(position)
        // Toggles the tapped subject and records its new state by id, so applyFilters can look it
        // up from each report's subjectId.
        clickedTypes?.isChecked = !clickedTypes?.isChecked!!
        checkedSubjects[clickedTypes.id] = clickedTypes.isChecked
        subjectAdapter?.refreshList(subjectTypes)
        applyFilters()
    }

    override fun onFilterItemClick(v: View, position: Int) {
        // Date filters are single-choice: all are unchecked and then only the tapped one is
        // checked. Id 0 limits to this week, id 1 to this month, and any other id applies no date
        // limit.
        dateTypes?.forEach { it.isChecked = false }
        val clickedTypes = dateTypes?.get(position)
        clickedTypes?.isChecked = true
        weekOnly = dateTypes?.get(position)?.id == 0
        monthOnly = dateTypes?.get(position)?.id == 1
        dateAdapter?.setItems(dateTypes)
        applyFilters()
    }

    private fun resetFilters() {
        subjectTypes?.forEach { it.isChecked = false }
        dateTypes?.forEach { it.isChecked = false }
        subjectAdapter?.refreshList(subjectTypes)
        dateAdapter?.setItems(dateTypes)
        checkedSubjects.clear()
        weekOnly = false
        monthOnly = false
        applyFilters()
    }

    // Example: with reports for subjects 1, 2 and 3 and checkedSubjects {2: true, 3: false}, only
    // the subject 2 report remains. If no checked subject matches, the result falls back to all
    // reports, and the week or month limit then narrows it.
    private fun applyFilters() {
        filteredReports?.clear()
        filteredReports = reports?.filter { checkedSubjects[it.subjectId] ?: false }?.toMutableList()
        if (filteredReports?.size == 0) reports?.forEach { filteredReports?.add(it) }
        if (weekOnly) {
            filteredReports = filteredReports?.filter { it.isBelongThisWeek() }?.toMutableList()
        }
        if (monthOnly) {
            filteredReports = filteredReports?.filter { it.isBelongThisMonth() }?.toMutableList()
        }
        val size = filteredReports?.size
        // Counts from 0 to 99 are shown as a number, and larger counts are shown as a dot
        // placeholder.
        if (size != null && size in 0..99) {
            mCourseReportAmount.text = "(${size}份报告)"
        } else if (size != null) {
            mCourseReportAmount.text = "(···份报告)"
        } else {
            reports?.forEach { filteredReports?.add(it) }
        }
    }

    private fun initViews() {
        // The container's id matches no branch in onClick, so its clicks reach this activity and
        // are ignored there.
        mDrawerContainer.setOnClickListener(this)
        mCourseReportRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        reportAdapter = CourseReportAdapter(this, reports)
        mCourseReportRecyclerView.adapter = reportAdapter
        mToolbar.title = ""

        reportAdapter?.setOnRecycleViewItemClickListener(object : ItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                // getOrNull passes a null URL instead of throwing when the position is beyond
                // selectedReports.
                WebViewActivity.startWebViewWithTitleBar(this@CourseReportActivity, selectedReports?.getOrNull(position)?.reportUrl)
            }

            override fun onItemLongClick(view: View?, position: Int) {

            }
        })

        mCourseFilter.setOnClickListener(this)
        mFilterConfirm.setOnClickListener(this)
        mFilterReset.setOnClickListener(this)

        // Both filter grids lay out three items per row.
        mFilterSubjectRecyclerView.layoutManager = GridLayoutManager(this, 3)
        subjectAdapter = SubjectFilterAdapter(this, subjectTypes)
        mFilterSubjectRecyclerView.adapter = subjectAdapter
        subjectAdapter?.setOnRecycleViewItemClickListener(this)
        mFilterDateRecyclerView.layoutManager = GridLayoutManager(this, 3)
        dateAdapter = FilterAdapter(this, dateTypes)
        mFilterDateRecyclerView.adapter = dateAdapter
        dateAdapter?.setOnItemClickListener(this)

        mStatusView.init(com.ixleria.android.R.string.vip_course_report_empty_prompt,
                com.ixleria.android.R.drawable.pic_empty, EmptyClickListener)
        mStatusView.setBgColor(com.ixleria.android.R.color.white)
    }

    private fun readIntent() {
        intentExtras = intent.extras
        // Bundle.getLong yields 0 when the key is missing. productId is null only when the intent
        // has no extras at all.
        productId = intentExtras?.getLong("product_id")
        orderNo = intentExtras?.getString("orderNo")
    }

    private fun initPresenter() {
        presenter = CourseReportPresenter()
        presenter?.attachView(this)
        presenter?.loadCourseReport(productId, orderNo)
    }

    // On a null or empty list, the status view replaces the list and the adapter keeps its old
    // contents.
    fun showReports(reportList: List<CourseReportResponse.ObjBean.CourseReportListBean>?) {
        // 显示没有数据的状态码
        if (reportList == null || reportList.size == 0) {
            mStatusView?.showDataNull()
            mStatusView?.visibility = VISIBLE
            mCourseReportRecyclerView.visibility = GONE
            return
        } else {
            mStatusView?.visibility = GONE
            mCourseReportRecyclerView.visibility = VISIBLE
        }
        reportAdapter?.refreshList(reportList)
    }

    override fun getContext(): Context {
        return this
    }

    override fun toast(msg: String?) {
        IxleriaApp.toast(msg)
    }

    override fun handleMessage(msg: EventMessage?) {
        // Handles only messages whose what is 12013; all others are ignored.
        if (msg?.what == 12013) {
            val courseReportResponse = msg.obj as CourseReportResponse?
            reports = courseReportResponse?.obj?.courseReportList
            subjectTypes = courseReportResponse?.obj?.subjectTypes
            dateTypes = courseReportResponse?.obj?.dateTypes
            // The displayed list starts as a copy of every report, with no filter applied.
            selectedReports?.clear()
            reports?.forEach {
                selectedReports?.add(it)
            }
            showReports(selectedReports)
            // The subject section is hidden when the response has no subject types, while the date
            // adapter is refreshed in every case.
            if ((subjectTypes?.size ?: 0) > 0) {
                setSubjectFilterVisible(true)
                subjectAdapter?.refreshList(subjectTypes)
            } else {
                setSubjectFilterVisible(false)
            }
            dateAdapter?.setItems(dateTypes)
        }

    }

    private fun setSubjectFilterVisible(visible: Boolean) {
        mSubjectTitle.visibility = if (visible) VISIBLE else GONE
        mFilterSubjectRecyclerView.visibility = if (visible) VISIBLE else GONE
    }


}
