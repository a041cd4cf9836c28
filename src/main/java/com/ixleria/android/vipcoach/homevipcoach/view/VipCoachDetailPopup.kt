/*
 * Shows a popup that summarizes a VIP coach course: a header with bought, given and finished
 * periods, and below it either a list of period details or an empty-state view. The constructor
 * wraps a view in a PopupWindow that is full width and wraps its content height. show() must run
 * before bindCourseInfo(), because initViews(), called from show(), finds the header, list and
 * status views and creates the adapter. bindCourseInfo() stores the period list in periodDetails,
 * and the inner adapter reads it through getPeriodDetails() for both the count and each row. The
 * configuration methods return this so calls can be chained.
 */
package com.ixleria.android.vipcoach.homevipcoach.view

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.ixleria.android.R
import com.ixleria.android.model.vipcoach.VipCoachCourseResponse
import com.ixleria.android.view.statusview.PromptView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tencent.mars.xlog.TrackEventHelper

/**
 * The view passed here is only the first content of the window; show() replaces it with its own
 * view argument.
 */
class VipCoachDetailPopup(view: View?) {
    private var activity: Activity? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CourseDetailAdapter? = null
    private var tvGainedDesc: TextView? = null
    private var statusView: PromptView? = null
    /**
     * Starts as an empty list, so the adapter reports zero rows until bindCourseInfo() assigns the
     * response's own list by reference.
     */
    private var periodDetails: List<VipCoachCourseResponse.ObjBean.PeriodDetailBean>? = ArrayList()
    private var popupWindow: PopupWindow? = null

    init {
        popupWindow = PopupWindow(
            view,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
    fun getPeriodDetails(): List<VipCoachCourseResponse.ObjBean.PeriodDetailBean>? {
        return periodDetails
    }

    /**
     * Show popup.
     *
     * @param activity context
     * @param view the popup content view
     * @return popup
     */
    fun show(activity: Activity, view: View?): VipCoachDetailPopup {
        // The activity is stored before initViews() because the list's layout manager and the
        // adapter's inflater both use it.
        popupWindow?.setContentView(view)
        this.activity = activity

        dimBackground(this.activity, 0.8f)
        initViews(view)

        return this
    }

    /**
     * Set background.
     *
     * @param background background
     * @return popup
     */
    fun setBackground(background: Drawable): VipCoachDetailPopup {
        popupWindow?.setBackgroundDrawable(background)
        return this
    }

    /**
     * Can popup close.
     *
     * @param touchable can close
     * @return popup
     */
    fun setOutsideTouchable(touchable: Boolean): VipCoachDetailPopup {
        popupWindow?.isOutsideTouchable = touchable
        return this
    }

    /**
     * Set focusable.
     *
     * @param focusable focusable
     * @return popup
     */
    fun setFocusable(focusable: Boolean): VipCoachDetailPopup {
        popupWindow?.isFocusable = focusable
        return this
    }

    /**
     * Set animation style.
     *
     * @param animationStyle animation style
     * @return popup
     */
    fun setAnimationStyle(animationStyle: Int): VipCoachDetailPopup {
        popupWindow?.animationStyle = animationStyle
        return this
    }

    /**
     * Set dismiss listener.
     *
     * @param onDismissListener onDismissListener
     * @return popup
     */
    fun setOnDismissListener(onDismissListener: PopupWindow.OnDismissListener): VipCoachDetailPopup {
        popupWindow?.setOnDismissListener(onDismissListener)
        return this
    }

    /**
     * Show popup as drop down.
     *
     * @param anchor anchor
     * @return popup
     */
    fun showAsDropDown(anchor: View): VipCoachDetailPopup {
        // Relies on the activity stored by show(); if show() was not called, the activity is null
        // and the safe calls make dimming do nothing.
        dimBackground(this.activity, 0.8f)
        popupWindow?.showAsDropDown(anchor)
        popupWindow?.let { VdsAgent.showAsDropDown(it, anchor) }
        // update() makes the showing window apply its current settings.
        popupWindow?.update()

        return this
    }

    fun bindCourseInfo(objBean: VipCoachCourseResponse.ObjBean?): VipCoachDetailPopup {
        // The header is made visible on every bind, whether or not any period details exist.
        tvGainedDesc?.setVisibility(View.VISIBLE)
        tvGainedDesc?.let { VdsAgent.onSetViewVisibility(it, View.VISIBLE) }
        val boughtPeriod = objBean?.boughtPeriod
        val givePeriod = objBean?.givePeriod
        val finishedPeriod = objBean?.finishedPeriod
        // A null or zero givePeriod selects the shorter text. For example, bought 10, give 2 and
        // finished 3 gives "购买10课时+赠送2课时，已完成3课时", with the finished count shown in the font color;
        // if give is 0, the "+赠送…" part is left out.
        tvGainedDesc?.setText(
            if ((givePeriod?.toFloat()?:0f).toFloat() != 0f) Html.fromHtml("购买" + boughtPeriod + "课时+赠送" + givePeriod + "课时，已完成<font color='#FA5740'>" + finishedPeriod + "</font>课时") else Html.fromHtml(
                "购买" + boughtPeriod + "课时，已完成<font color='#FA5740'>" + finishedPeriod + "</font>课时"
            )
        )
        // A null or empty list shows the status view's empty state and hides the list.
        // periodDetails is not replaced in that case, so rows from an earlier bind stay in the
        // adapter but are not visible.
        if (objBean?.periodDetail?.size==null||objBean?.periodDetail?.size==0) {
                statusView?.setVisibility(View.VISIBLE)
                statusView?.let { VdsAgent.onSetViewVisibility(it, View.VISIBLE) }
                recyclerView?.setVisibility(View.GONE)
                recyclerView?.let { VdsAgent.onSetViewVisibility(it, View.GONE) }
                statusView?.showDataNull()
        } else {
                statusView?.setVisibility(View.GONE)
                statusView?.let { VdsAgent.onSetViewVisibility(it, View.GONE) }
                recyclerView?.setVisibility(View.VISIBLE)
                recyclerView?.let { VdsAgent.onSetViewVisibility(it, View.VISIBLE) }
                // objBean is non-null here because a non-null size was read from it;
                // notifyDataSetChanged() makes the list reread the new list.
                periodDetails = objBean.periodDetail
                adapter?.notifyDataSetChanged()
        }
        return this
    }

    /**
     * Hide popup.
     */
    fun dismiss() {
        popupWindow?.dismiss()
    }

    /**
     * 调整屏幕透明度
     *
     * @param bgAlpha window alpha, 1 removes the dim flag
     */
    fun dimBackground(mActivity: Activity?, bgAlpha: Float) {
        // The attributes are changed and then assigned back to the window, because that assignment
        // is what applies the new alpha.
        val wl: WindowManager.LayoutParams? = mActivity?.window?.attributes
        wl?.alpha = bgAlpha
        // Only exactly 1f removes the dim flag; any other alpha, including the 0.8f used by
        // show(), adds it.
        if (bgAlpha == 1f) {
            mActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        } else {
            mActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        mActivity?.window?.attributes = wl
    }
    private fun initViews(view: View?) {
        // Both this view and the close icon dismiss the popup. The instrumentation enter and exit
        // calls bracket the click work.
        view?.findViewById<View>(R.id.view_dismiss)?.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                TrackEventHelper.trackOnClick(v)
                VdsAgent.onClick(this, v)
                dismiss()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        view?.findViewById<View>(R.id.iv_vip_detail_close)?.setOnClickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v, this)
                TrackEventHelper.trackOnClick(v)
                VdsAgent.onClick(this, v)
                dismiss()
                NBSActionInstrumentation.onClickEventExit()
            }
        })
        tvGainedDesc = view?.findViewById(R.id.tv_gained_course_desc)
        recyclerView = view?.findViewById(R.id.rv_vip_course_detail_list)
        // This ID comes from a different R class than the other views.
        statusView = view?.findViewById(com.ixleria.android.cg.R.id.mStatusView)
        // Sets the empty-state message and image; its click listener only reports the click.
        statusView?.init(
            R.string.vip_coach_have_not_study_record,
            R.drawable.pic_empty,
            EmptyClickListener
        )
        statusView?.setBgColor(R.color.white)
        recyclerView?.setLayoutManager(LinearLayoutManager(activity))
        // A new adapter is created on each show(), and it always reads the popup's current
        // periodDetails.
        adapter = CourseDetailAdapter()
        recyclerView?.setAdapter(adapter)
    }

    /**
     * Records the click with the tracking calls and does nothing else.
     */
    @NBSInstrumented
    object EmptyClickListener : View.OnClickListener {
        @Instrumented
        override fun onClick(v: View?) {
            NBSActionInstrumentation.onClickEventEnter(v, this)
            TrackEventHelper.trackOnClick(v)
            VdsAgent.onClick(this, v)
            NBSActionInstrumentation.onClickEventExit()
        }
    }

    /**
     * Looks up the name and amount views once per holder so binding does not search the row again.
     */
    inner class CourseDetailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var nameView: TextView? = null
        private var amountView: TextView? = null

        init {
            nameView = itemView.findViewById(R.id.tv_vip_course_detail_name)
            amountView = itemView.findViewById(R.id.tv_vip_course_amount)
        }

        fun getNameView(): TextView? {
            return nameView
        }

        fun getAmountView(): TextView? {
            return amountView
        }
    }

    inner class CourseDetailAdapter: RecyclerView.Adapter<RecyclerView.ViewHolder>(){

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Passing the parent with attachToRoot false gives the row the parent's layout params,
            // while the RecyclerView itself attaches it.
            val itemView = LayoutInflater.from(activity).inflate(R.layout.item_course_detail, parent, false)
            return CourseDetailViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            // A null list counts as zero rows.
            return getPeriodDetails()?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder() only creates CourseDetailViewHolder
            // instances.
            val viewHolder = holder as CourseDetailViewHolder
            val item = getPeriodDetails()?.get(position)
            viewHolder.getNameView()?.setText(item?.name)
            // Fills the amount format string with the row's own finishedPeriod.
            viewHolder.getAmountView()?.setText(activity?.getString(R.string.course_detail_amount,
                item?.finishedPeriod))
        }

    }
}
