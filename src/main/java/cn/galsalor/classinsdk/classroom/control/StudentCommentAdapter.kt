/*
 * RecyclerView adapter for the class evaluation list. Each row shows a student's name, attendance,
 * award count, star rating and comment. The row's checkbox, rating bar and comment view get
 * listeners built on that row's StudentComment, and the checkbox and comment listeners also
 * receive the adapter. The list is fixed at construction, and a null list shows no rows.
 * setOnCheckListener stores the CommentCheckListener kept on the adapter.
 */
package cn.galsalor.classinsdk.classroom.control

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.model.StudentComment
import cn.galsalor.classinsdk.classroom.util.StringBytes
import cn.galsalor.classinsdk.classroom.widget.RatingBar

class StudentCommentAdapter(internal val context: Context, private val comments: List<StudentComment>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var listener: CommentCheckListener? = null
        private set

    override fun getItemCount(): Int {
        return comments?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindItem(viewHolder as StudentCommentViewHolder, position)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): StudentCommentViewHolder {
        val evaluateItem = LayoutInflater.from(context).inflate(R.layout.item_evaluate, viewGroup, false)
        return StudentCommentViewHolder(evaluateItem)
    }

    fun setOnCheckListener(onCheckInterface: CommentCheckListener) {
        listener = onCheckInterface
    }

    fun bindItem(holder: StudentCommentViewHolder, position: Int) {
        EOLogger.d("")
        val comment = comments!![position]

        holder.nameView.text = comment.userNick
        val color: Int
        // An online value of 1 counts as present and uses white text. Any other value, including
        // 0, counts as absent and colors the name, attendance and award texts with the green
        // button color.
        if (comment.online.toInt() == 1) {
            holder.attendanceView.text = context.getString(R.string.class_evaluate_yes)
            color = context.resources.getColor(android.R.color.white)
        } else {
            color = context.resources.getColor(R.color.green_button_enabled_color)
            holder.attendanceView.text = context.getString(R.string.class_evaluate_no)
        }
        //数据绑定
        holder.nameView.setTextColor(color)
        holder.attendanceView.setTextColor(color)
        holder.awardView.setTextColor(color)
        holder.commentView.text = comment.comment
        holder.selectBox.isChecked = comment.isChecked

        val commentColor: Int
        // The comment background depends on whether StringBytes.isBlank finds the comment blank,
        // so unwritten comments look different from written ones.
        if (StringBytes.isBlank(comment.comment)) {
            commentColor = context.resources.getColor(R.color.class_room_evaluate_no_comment_bg)
        } else {
            commentColor = context.resources.getColor(R.color.class_room_evaluate_comment_bg)
        }
        holder.commentView.setBackgroundColor(commentColor)

        //选择事件
        holder.selectBox.setOnCheckedChangeListener(CommentCheckedChangeListener(this, comment))
        holder.ratingBar.setOnRatingChangeListener(CommentRatingChangeListener(comment))
        holder.ratingBar.setStar(comment.starNum)
        // The award count is shown as its decimal text; for example, 3 becomes "3".
        holder.awardView.text = "" + comment.awardNum
        holder.commentView.setOnClickListener(CommentClickListener(this, comment))
    }

    interface CommentCheckListener {
        fun onCheckChanged(checked: Boolean)
    }

    inner class StudentCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView // 学员姓名
        val selectBox: CheckBox
        val attendanceView: TextView // 出勤情况
        val awardView: TextView // 奖章数量
        val ratingBar: RatingBar
        val commentView: TextView // 评价

        init {
            //item_evaluate.xml所有的控件
            nameView = itemView.findViewById<View>(R.id.tv_evaluate_student_name)!! as TextView
            selectBox = itemView.findViewById<View>(R.id.cb__evaluate_select)!! as CheckBox
            attendanceView = itemView.findViewById<View>(R.id.tv_evaluate_attendance)!! as TextView
            awardView = itemView.findViewById<View>(R.id.tv_evaluate_award)!! as TextView
            ratingBar = itemView.findViewById<View>(R.id.rb_evaluate)!! as RatingBar
            commentView = itemView.findViewById<View>(R.id.tv_evaluate_comment)!! as TextView
        }
    }
}
