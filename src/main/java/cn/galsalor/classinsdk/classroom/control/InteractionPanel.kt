/*
 * Adapter over a member list that setMembers replaces as a whole. Each row is a bare TextView
 * showing nickname and award count. A tap on any row calls the listener's award callback with that
 * member's uid and row position.
 */
package cn.galsalor.classinsdk.classroom.control

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.support.v7.widget.RecyclerView
import cn.galsalor.classinsdk.classroom.model.CrMerberEx

/**
 * The roster list: one row per member with the name and award count; teachers' rows report actions to the
 * member listener.
 */
class InteractionPanel(private val context: Context) : RecyclerView.Adapter<InteractionPanel.Row>() {
    /**
     * Starts empty, so no rows show until setMembers; the caller's list is kept by reference.
     */
    private var members: List<CrMerberEx> = emptyList()
    var memberListener: MemberActionListener? = null
        private set

    interface MemberActionListener {
        fun onAwardClick(bindView: View, uid: Long, pos: Int)

        fun onItemAction(bindView: View, uid: Long, targetId: Byte, type: Byte)
    }

    class Row(val text: TextView) : RecyclerView.ViewHolder(text)

    fun setMembers(members: List<CrMerberEx>) {
        this.members = members
        notifyDataSetChanged()
    }

    fun setActionListener(listener: MemberActionListener?) {
        memberListener = listener
    }

    /**
     * Redraws all rows without replacing the list, for changes made inside the member objects
     * already held.
     */
    fun refresh() = notifyDataSetChanged()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Row(TextView(context))

    override fun onBindViewHolder(holder: Row, position: Int) {
        val member = members[position]
        holder.text.text = "${member.info.nickname}  ${member.awardNum}"
        // The listener is read at tap time, so one set after binding still gets the click; null
        // makes the tap do nothing.
        holder.text.setOnClickListener { memberListener?.onAwardClick(it, member.info.uid, position) }
    }

    override fun getItemCount() = members.size
}
