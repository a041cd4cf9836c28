/*
 * Holds the views of one task row, each looked up once by id from the item view. It reports taps
 * on the whole row through the given callback, and adapters reach the views through the getter
 * methods.
 */
package com.ixleria.android.zhitongche.weektaskdetail.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.ixleria.android.R

class TaskItemViewHolder(itemView: View, listener: (Int) -> Unit) : RecyclerView.ViewHolder(itemView) {
    internal val typeText: TextView = itemView.findViewById(R.id.item_type)
    internal val nameText: TextView = itemView.findViewById(R.id.item_name)
    internal val livingStateIcon: ImageView = itemView.findViewById(R.id.living_state)
    internal val studyStateIcon: ImageView = itemView.findViewById(R.id.study_state)
    internal val studyStatText: TextView = itemView.findViewById(R.id.study_stat_text)

    //编辑状态下的选择框
    internal val checkBox: ImageView = itemView.findViewById(R.id.check_box)

    /**
     * adapterPosition is read when the tap happens, so the callback gets the current position.
     * That is RecyclerView.NO_POSITION (-1) while the row is being removed or has no position yet.
     */
    init {
        itemView.setOnClickListener {
            listener(adapterPosition)
        }
    }

    fun getTypeText(): TextView {
        return typeText
    }

    fun getNameText(): TextView {
        return nameText
    }

    fun getLivingStateIcon(): ImageView {
        return livingStateIcon
    }

    fun getStudyStateIcon(): ImageView {
        return studyStateIcon
    }

    fun getStudyStatText(): TextView {
        return studyStatText
    }

    fun getCheckBox(): ImageView {
        return checkBox
    }

}
