/*
 * Lists date filter options as selectable chips in a RecyclerView and reports each tap to one
 * registered listener. Each bind reads the item's isChecked flag to choose between a highlighted
 * color and background pair and a plain one. The adapter never changes that flag itself. Callers
 * update the items and call setItems, which swaps the list and redraws every row.
 */
package com.ixleria.android.vipcoach.coursereport.list

import android.content.Context
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.ixleria.android.R
import com.ixleria.android.model.CourseReportResponse

class FilterAdapter(private val mContext: Context, private var mList: List<CourseReportResponse.ObjBean.DateTypesBean>?) :
        RecyclerView.Adapter<FilterAdapter.FilterViewHolder>() {
    interface OnItemClickListener {
        fun onFilterItemClick(view: View, position: Int)
    }

    /**
     * Holds a single listener. Setting it again, directly or through setOnItemClickListener,
     * replaces the previous one.
     */
    var listener: OnItemClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FilterViewHolder {
        val itemView = LayoutInflater.from(mContext).inflate(R.layout.item_filter_recycler_view, parent, false)

        return FilterViewHolder(itemView)
    }

    inner class FilterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val subjectView: TextView? = itemView.findViewById(R.id.subjectItem)

        /**
         * The click handler is set once per holder, not on each bind. It reads adapterPosition at
         * tap time, so a recycled holder reports its current row. During a pending layout change
         * that value can be RecyclerView.NO_POSITION (-1).
         */
        init {
            itemView.setOnClickListener {
                listener?.onFilterItemClick(itemView, adapterPosition)
            }
        }
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so no rows are bound.
        return mList?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: FilterViewHolder, position: Int) {
        val item = mList?.get(position)
        viewHolder.subjectView?.text = item?.name
        // Needs a non-null item whose isChecked is set, because a null in either makes !! throw
        // NullPointerException. Both branches set the color and the background, so a recycled row
        // never keeps the other state's look.
        if (item?.isChecked!!) {
            viewHolder.subjectView?.setTextColor(ContextCompat.getColor(mContext, R.color.c_00d5b1))
            viewHolder.subjectView?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_corner_radius4_00d5b1_stroke_1400d5b1_solid)
        } else {
            viewHolder.subjectView?.setTextColor(ContextCompat.getColor(mContext, R.color.c_2b2d44))
            viewHolder.subjectView?.background = ContextCompat.getDrawable(mContext, R.drawable.bg_corner_4_f6f7f9_solid)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * notifyDataSetChanged rebinds all visible rows, so they pick up the new list and any changed
     * isChecked flags.
     */
    fun setItems(items: List<CourseReportResponse.ObjBean.DateTypesBean>?) {
        this.mList = items
        notifyDataSetChanged()
    }


}
