/*
 * RecyclerView adapter that lists documents by label and highlights one row as selected. Taps go
 * through DocumentClickListener to the DocumentItemListener stored by setOnItemClickListener.
 */
package cn.galsalor.classinsdk.classroom.control

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.document.listener.DocumentItem

class DocumentSwitchAdapter(private val context: Context, var items: List<DocumentItem>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The row drawn with the dark background. It is private and is only ever set to 0 in this
     * class, so the first row is the one highlighted.
     */
    private var selectedPosition: Int = 0
    var listener: DocumentItemListener? = null
        private set

    override fun getItemCount(): Int {
        // items must be non-null whenever the adapter is attached, because this reads it with !!.
        return items!!.size
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItem(viewHolder as DocumentViewHolder, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DocumentViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_cm_document_switchover, viewGroup, false)
        return DocumentViewHolder(view)
    }

    fun setOnItemClickListener(listener: DocumentItemListener) {
        this.listener = listener
    }

    fun bindItem(holder: DocumentViewHolder, position: Int) {
        holder.textView.text = items!![position].label
        // The selected row gets an opaque dark background, while other rows get a fully
        // transparent one so the parent shows through.
        if (this.selectedPosition == position) {
            holder.textView.setBackgroundColor(Color.parseColor("#ff282a2e"))
        } else {
            holder.textView.setBackgroundColor(Color.parseColor("#00000000"))
        }
        // The listener keeps the holder, not the position, so the index is looked up when the row
        // is tapped.
        holder.textView.setOnClickListener(DocumentClickListener(this, holder))
    }

    inner class DocumentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView
        init {
            // The inflated layout must contain this id as a TextView; otherwise the !! or the cast
            // fails when the holder is created.
            textView = itemView.findViewById<View>(R.id.item_cm_document_sw_text)!! as TextView
        }
    }
}
