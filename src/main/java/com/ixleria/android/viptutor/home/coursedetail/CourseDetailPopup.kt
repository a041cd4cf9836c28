/*
 * Wraps a PopupWindow that lists a course's periods by name and total-period amount, or shows an
 * empty prompt when there are none. Callers construct it, call show to set the content view and
 * bind its controls, chain the setters, then call showAsDropDown to display it and setPeriodData
 * to fill it. The inner adapter reads the popup's periodDetails field directly, so reassigning
 * that field and notifying the adapter is how the rows change.
 */
package com.ixleria.android.viptutor.home.coursedetail

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow
import android.widget.TextView

import com.ixleria.android.R
import com.ixleria.android.model.viptutor.VipTutorCourseResponse
import com.ixleria.android.view.statusview.PromptView

/**
 * The view given here only seeds the window, because show replaces it as the content view; clicks,
 * the list and the prompt are bound on the view passed to show.
 */
class CourseDetailPopup(view: View?) {
    private var popupWindow: PopupWindow? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: CoursePeriodAdapter? = null

    private var activity: Activity? = null
    var periodDetails: List<VipTutorCourseResponse.ObjBean.PeriodDetailBean>? = ArrayList()
        private set

    private var promptView: PromptView? = null

    init {
        // With a MATCH_PARENT width and a WRAP_CONTENT height, the popup spans the screen width
        // and is as tall as its content.
        popupWindow = PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * This does not display the window. It must run before setPeriodData, because bindViews
     * creates the list, adapter and prompt; until then those null-safe calls do nothing. activity
     * is stored before bindViews because the layout manager and row inflation use it.
     */
    fun show(activity: Activity,view: View?):CourseDetailPopup{
        popupWindow?.contentView = view
        this.activity = activity
        dimBackground(activity,0.8f)
        bindViews(view)
        return this
    }

    fun setBackground(background: Drawable):CourseDetailPopup{
        popupWindow?.setBackgroundDrawable(background)
        return this
    }

    fun setOutsideTouchable(touchable:Boolean):CourseDetailPopup{
        popupWindow?.isOutsideTouchable = touchable
        return this
    }

    fun setFocusable(focusable:Boolean):CourseDetailPopup{
        popupWindow?.isFocusable = focusable
        return this
    }

    fun setAnimationStyle(animationStyle: Int):CourseDetailPopup{
        popupWindow?.animationStyle = animationStyle
        return this
    }

    fun setOnDismissListener(listener: PopupWindow.OnDismissListener):CourseDetailPopup{
        popupWindow?.setOnDismissListener(listener)
        return this
    }

    /**
     * The window is dimmed again here, so a reopened popup darkens the activity even after a
     * caller has restored the alpha to 1.0f.
     */
    fun showAsDropDown(anchor: View):CourseDetailPopup{
        dimBackground(activity,0.8f)
        popupWindow?.showAsDropDown(anchor)
        popupWindow?.update()
        return this
    }

    fun setPeriodData(data: VipTutorCourseResponse.ObjBean?):CourseDetailPopup{
        // Missing or empty period details show the empty prompt instead of the list
        val details = data?.periodDetail
        // In this branch periodDetails keeps its earlier list and the adapter is not notified.
        if(details == null || details.size==0){
            promptView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
            promptView?.showDataNull()
        }else{
            promptView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
            // Assigning the field before notifyDataSetChanged makes the adapter see the new rows.
            // For example, three details give getItemCount 3.
            periodDetails = details
            adapter?.notifyDataSetChanged()
        }
        return this
    }

    fun dismiss(){
        popupWindow?.dismiss()
    }

    /**
     * Any alpha other than exactly 1.0f sets FLAG_DIM_BEHIND, so 0.8f darkens the activity; 1.0f
     * clears the flag. dismiss never calls this, and a null activity makes every step a no-op.
     */
    fun dimBackground(activity: Activity?,alpha: Float){
        var layoutParams = activity?.window?.attributes
        layoutParams?.alpha = alpha
        if(alpha == 1.0f){
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }else{
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        }
        activity?.window?.setAttributes(layoutParams)
    }

    /**
     * Both the dismiss area and the close icon close the popup. The prompt gets its empty-record
     * text, image and white background once, here.
     */
    private fun bindViews(view: View?) {
        view?.findViewById<View?>(R.id.view_dismiss)?.setOnClickListener {
            dismiss()
        }
        view?.findViewById<View?>(R.id.iv_vip_detail_close)?.setOnClickListener {
            dismiss()
        }
        recyclerView = view?.findViewById(R.id.rv_vip_course_detail_list)

        promptView = view?.findViewById(com.ixleria.android.cg.R.id.mStatusView)
        promptView?.init(R.string.vip_coach_have_not_study_record,
            R.drawable.pic_empty,EmptyClickListener)
        promptView?.setBgColor(R.color.white)

        recyclerView?.layoutManager = LinearLayoutManager(activity)
        adapter = CoursePeriodAdapter()
        recyclerView?.adapter = adapter
    }

    private object EmptyClickListener:View.OnClickListener{
        override fun onClick(v: View?) {
            // clicks on the empty prompt do nothing
        }
    }

    inner class CoursePeriodAdapter :RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(activity).inflate(R.layout.item_course_detail,parent,false)
            return PeriodViewHolder(view)
        }

        override fun getItemCount(): Int {
            // A null list counts as zero rows.
            return periodDetails?.size ?: 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as PeriodViewHolder
            val data = periodDetails?.get(position)
            viewHolder.getNameView()?.text =data?.name
            viewHolder.getAmountView()?.text =activity?.getString(R.string.course_detail_amount,
                data?.totalPeriod)
        }
    }

    /**
     * Each holder looks up its two text views once, so rebinding reuses them.
     */
    inner class PeriodViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){
        private var nameView: TextView? = null
        private var amountView: TextView? = null

        init {
            nameView = itemView.findViewById(R.id.tv_vip_course_detail_name)
            amountView = itemView.findViewById(R.id.tv_vip_course_amount)
        }

        fun getNameView() = nameView
        fun getAmountView() = amountView
    }

}
