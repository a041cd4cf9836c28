/*
 * Builds the content of the evaluation alert. It inflates the dialog layout, hands the rating bar
 * and comment field to the activity, and wires the submit, cancel and close buttons to listeners
 * that share this object's activity and comment. A null comment gives a zero-star rating with the
 * student prompt. A non-null comment pre-fills its star count and any text, and shows the teacher
 * prompt.
 */
package cn.galsalor.classinsdk.classroom

import android.content.DialogInterface
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.galsalor.classinsdk.R
import cn.galsalor.classinsdk.classroom.model.TeacherCommment
import cn.galsalor.classinsdk.classroom.widget.RatingBar
import org.jetbrains.anko.AlertBuilder

internal class EvaluateDialogInit(val activity: EvaluateActivity, val comment: TeacherCommment?) : Function1<AlertBuilder<out DialogInterface>, Unit> {

    override fun invoke(builder: AlertBuilder<out DialogInterface>) {
        builder.run {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_evaluate, null)
            activity.ratingBar = (view.findViewById<RatingBar>(R.id.rb_evaluate)!!)
            activity.commentEditText = (view.findViewById<EditText>(R.id.et_evaluate)!!)
            (view.findViewById<Button>(R.id.btn_dialog_ok)!!).setOnClickListener(SubmitEvaluateClickListener(this@EvaluateDialogInit, view))
            (view.findViewById<Button>(R.id.btn_dialog_cancel)!!).setOnClickListener(CancelEvaluateClickListener(this@EvaluateDialogInit))
            (view.findViewById<ImageView>(R.id.iv_evaluate_close)!!).setOnClickListener(CloseEvaluateClickListener(this@EvaluateDialogInit))
            val comment = comment
            if (comment == null) {
                view.findViewById<RatingBar>(R.id.rb_evaluate)!!.setStar(0f)
                (view.findViewById<TextView>(R.id.tv_please_evaluate_who)!!).setText(R.string.class_evaluate_who_student)
            } else {
                // An empty comment string leaves the field's layout default in place instead of
                // setting blank text.
                if (!TextUtils.isEmpty(comment.comment)) {
                    (view.findViewById<EditText>(R.id.et_evaluate)!!).setText(comment.comment)
                }
                view.findViewById<RatingBar>(R.id.rb_evaluate)!!.setStar(comment.starNum)
                (view.findViewById<TextView>(R.id.tv_please_evaluate_who)!!).setText(R.string.class_evaluate_who_teacher)
            }
            customView = view
            // A non-cancelable dialog cannot be cancelled with the back key or a touch outside, so
            // the three wired buttons are how it is dismissed.
            isCancelable = false
        }
    }
}
