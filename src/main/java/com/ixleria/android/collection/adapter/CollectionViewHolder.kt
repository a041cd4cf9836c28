/*
 * Holds the child views of one collection row, found by id once when the holder is built, and
 * passes taps and long presses on the whole row to the optional listener with the row's current
 * adapter position.
 */
package com.ixleria.android.collection.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.ixleria.android.R
import com.ixleria.android.callback.ItemClickListener

class CollectionViewHolder(itemView: View, listener: ItemClickListener?) : RecyclerView.ViewHolder(itemView) {

    /*包括复选框在内的item整体布局*/
    val rlOutContainer: RelativeLayout = itemView.findViewById(R.id.rl_out_container)
    /*复选框*/
    val checkBox: CheckBox = itemView.findViewById(R.id.checkbox)
    /*课程描述*/
    val descText: TextView = itemView.findViewById(R.id.tv_collection_desc)
    /*课程名称*/
    val nameText: TextView = itemView.findViewById(R.id.tv_collection_name)
    /*课程的收起状态*/
    val statusImage: ImageView = itemView.findViewById(R.id.iv_course_status)
    /*课程的icon*/
    val icImage: ImageView = itemView.findViewById(R.id.iv_collection_ic)
    /*课程向右扭转*/
    val arrowImage: ImageView = itemView.findViewById(R.id.favorite_arrow)

    init {
        itemView.setOnClickListener {
            // The position is read when the tap happens, not when the row is bound, so it follows
            // moves. It can be RecyclerView.NO_POSITION (-1) if the row is being removed.
            listener?.onItemClick(it, adapterPosition)
        }
        itemView.setOnLongClickListener {
            listener?.onItemLongClick(it, adapterPosition)
            // Returning true consumes the long press, so a plain click is not also sent for the
            // same gesture.
            true
        }
    }
}
