/*
 * Shows a list of TimeBucket entries in a RecyclerView, one row per bucket labelled as a start-end
 * clock range, and reports the tapped bucket to a caller-set callback. setItems replaces the
 * backing list and refreshes every row. onCreateViewHolder inflates each row into a
 * TimeViewHolder, and onBindViewHolder casts to it before bindItem sets the label and click
 * handler.
 */
package com.ixleria.android.vipcoach.selecttime.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixleria.android.R
import com.ixleria.android.model.TimeBucket
import com.ixleria.android.utils.DateUtils

class SelectTimeAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var items: List<TimeBucket> = ArrayList()
    /**
     * Defaults to a no-op, so taps before setItemClickListener do nothing.
     */
    private var itemClick: (TimeBucket) -> Unit = {}
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as TimeViewHolder, position)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): TimeViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_select_time, parent, false)
        return TimeViewHolder(view)
    }

    protected fun getItems(): List<TimeBucket> {
        return items
    }

    /**
     * A null list is ignored and keeps the current items; otherwise the given list is held by
     * reference, not copied.
     */
    fun setItems(list: List<TimeBucket>?) {
        list?.let {
            items = it
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun bindItem(vh: TimeViewHolder, position: Int) {
        vh.itemView.setOnClickListener {
            itemClick.invoke(getItems()[position])
        }

        vh.titleView?.let {
            // Both ends use the 24-hour HH:mm pattern, giving a label such as 09:00-10:30.
            it.text = DateUtils.formatWithPattern("HH:mm", items[position].startTime) +
                    "-" + DateUtils.formatWithPattern("HH:mm", items[position].endTime)
        }
    }

    /**
     * 设置Item点击监听器
     */
    fun setItemClickListener(itemClick: (TimeBucket) -> Unit) {
        this.itemClick = itemClick
    }
}
