/*
 * Toggles a tapped answer option and passes the updated list to the owning view, unless the answer
 * button's label shows the answer is being redisplayed or already given.
 */
package cn.galsalor.classinsdk.classroom.aidkit

import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.control.AnswerSelectAdapter
import cn.galsalor.classinsdk.classroom.model.AnswerSelect

class AnswerClickListener internal constructor(private val owner: TeachingAidkitView) : AnswerSelectAdapter.AnswerSelectListener {
    override fun onSelectChanged(position: Int, selects: List<AnswerSelect>?) {
        // The button label doubles as the state flag for whether options may change.
        val text = owner.answerButton!!.getText().toString()
        if (text == owner.context.getString(R.string.class_room_grip_answer_repeat)) {
            //说明在重新显示
        } else if (text.startsWith(owner.context.getString(R.string.class_room_grip_answer_my))) {
            //回答后不允许改变选项了
        } else {
            selects!![position].isSelect = !selects[position].isSelect
            owner.answerAdapter!!.notifyDataSetChanged()
            owner.markAnswer(selects)
        }
    }
}
