/*
 * Shows reservation time slots in a RecyclerView, one inflated row per ReservationTime, with its
 * start-end time and its choice count. setItems replaces the whole list and redraws it, and the
 * callback given to setItemClickListener receives the slot of the tapped row.
 */
package com.ixleria.android.vipcoach.selectdate.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ixleria.android.R
import com.ixleria.android.model.ReservationTime

class SelectDateAdapter(private val mContext: Context) : RecyclerView.Adapter<TimeSlotViewHolder>() {
    private var items: List<ReservationTime> = ArrayList()
    /**
     * Starts as a no-op, so taps do nothing until setItemClickListener is called.
     */
    private var itemClickListener: (ReservationTime) -> Unit = {}

    override fun onBindViewHolder(vh: TimeSlotViewHolder, position: Int) {
        val item = items[position]
        // Set again on every bind, which replaces the listener left from the row's previous item.
        vh.itemView.setOnClickListener {
            itemClickListener(item)
        }
        vh.timeView?.text = item.reservationStartTime + "-" + item.reservationEndTime
        vh.timeNumberView?.text = String.format(mContext.getString(R.string.select_data_slot), item.choiceNum)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeSlotViewHolder {
        val view = LayoutInflater
                .from(mContext)
                .inflate(R.layout.item_select_date, parent, false)
        return TimeSlotViewHolder(view)
    }

    fun setItems(list: List<ReservationTime>?) {
        items = list ?: ArrayList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItemClickListener(itemClick: (ReservationTime) -> Unit) {
        itemClickListener = itemClick
    }
}
