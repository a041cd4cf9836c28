/*
 * RecyclerView adapter showing one TextView per answer option, where each option is a byte whose
 * character is its label. initSelects must run first, because selectedBytes and clearSelection
 * read selects with !!. markSelected flags options by byte value, and clicks go through
 * AnswerClickListener to the registered AnswerSelectListener.
 */
package cn.galsalor.classinsdk.classroom.control

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.model.AnswerSelect

class AnswerSelectAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until initSelects gets a non-null array; getItemCount reports 0 meanwhile.
     */
    internal var selects: MutableList<AnswerSelect>? = null
    internal var listener: AnswerSelectListener? = null
        private set

    override fun getItemCount(): Int {
        return if (selects == null) {
            0
        } else selects!!.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as SelectViewHolder, position)
    }

    /**
     * A null array keeps the previous list. A non-null array replaces it in order, keeping
     * duplicates, but does not notify the adapter.
     */
    fun initSelects(bs: ByteArray?) {
        if (bs != null) {
            selects = ArrayList(bs.size)
            for (b in bs) {
                val item = AnswerSelect()
                item.selects = b
                selects!!.add(item)
            }
        }
    }

    /**
     * Collects each selected option's byte in list order; for example, options A, B, C with A and
     * C selected give [A, C]. Returns null rather than an empty array when nothing is selected.
     */
    val selectedBytes: ByteArray?
        get() {
            val selectBytes = ArrayList<Byte>()
            for (selectItem in selects!!) {
                if (selectItem.isSelect) {
                    selectBytes.add(selectItem.selects)
                }
            }
            return if (selectBytes.size == 0) {
                null
            } else selectBytes.toByteArray()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectViewHolder {
        return SelectViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_selects, parent, false))
    }

    fun setOnSelectClickListener(clickLister: AnswerSelectListener) {
        listener = clickLister
    }

    fun bindItem(holder: SelectViewHolder, position: Int) {
        val item = selects!![position]
        // The byte is shown as the character with that code, so 65 shows as A.
        holder.textView.text = "" + item.selects.toChar()
        if (item.isSelect) {
            holder.textView.background = context.getDrawable(R.drawable.class_room_tool_option_select)
        } else {
            holder.textView.background = context.getDrawable(R.drawable.class_room_tool_option_unselect)
        }
        holder.textView.setOnClickListener(AnswerClickListener(this, position))
    }

    /**
     * Each input byte marks only the first option with an equal byte; unmatched bytes are ignored.
     * Nothing is unmarked, and the view is not refreshed here.
     */
    fun markSelected(bs: ByteArray?) {
        if (bs == null || selects == null) {
            return
        }
        for (b in bs) {
            for (select in selects!!) {
                if (b == select.selects) {
                    select.isSelect = true
                    break
                }
            }
        }
    }

    /**
     * Unlike markSelected, this redraws every row itself.
     */
    fun clearSelection() {
        for (select in selects!!) {
            if (select.isSelect) {
                select.isSelect = false
            }
        }
        notifyDataSetChanged()
    }

    interface AnswerSelectListener {
        fun onSelectChanged(position: Int, selects: List<AnswerSelect>?)
    }

    inner class SelectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView

        init {
            textView = itemView as TextView
        }
    }
}
