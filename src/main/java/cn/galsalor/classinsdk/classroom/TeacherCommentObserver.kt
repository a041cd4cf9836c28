/*
 * Observes the teacher-comment request.
 */
package cn.galsalor.classinsdk.classroom

import android.widget.Toast
import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse
import cn.galsalor.classinsdk.classroom.model.TeacherCommment
import com.growingio.android.sdk.autoburry.VdsAgent
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class TeacherCommentObserver(private val activity: EvaluateActivity) : Observer<BaseResponse<TeacherCommment>> {

    override fun onSubscribe(d: Disposable) {
    }

    override fun onNext(teacherCommment: BaseResponse<TeacherCommment>) {
        EOLogger.d(teacherCommment.toString())
        // errno 1 opens the dialog, unless the activity is finishing. Any other errno shows the
        // server's error text as a toast, reports the toast to the analytics agent and closes the
        // activity.
        if (teacherCommment.errorInfo.errno == 1) {
            if (!activity.isFinishing)
                activity.buildBeatDialog(teacherCommment.data)
        } else {
            val toast = Toast.makeText(activity, teacherCommment.errorInfo.error, Toast.LENGTH_SHORT)
            toast.show()
            VdsAgent.showToast(toast)
            activity.finish()
        }

    }

    /**
     * Network or parsing errors close the activity without a message.
     */
    override fun onError(e: Throwable) {
        activity.finish()
    }

    override fun onComplete() {
        EOLogger.d("onComplete")
    }
}
