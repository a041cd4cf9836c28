/*
 * Handles success and failure the same way as the finish observer: errno 1 closes the evaluation
 * activity, and any other errno toasts the returned error. A stream error, however, is logged, and
 * the activity stays open.
 */
package cn.galsalor.classinsdk.classroom

import android.widget.Toast
import cn.galsalor.classin.logger.EOLogger
import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse
import com.growingio.android.sdk.autoburry.VdsAgent
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class EvaluateLogObserver(val activity: EvaluateActivity) : Observer<BaseResponse<Any?>> {
    override fun onError(e: Throwable) {
        EOLogger.e(e)
    }

    override fun onNext(responses: BaseResponse<Any?>) {
        if (responses.errorInfo.errno == 1) {
            activity.finish()
        } else {
            val t = Toast.makeText(activity, responses.errorInfo.error, Toast.LENGTH_SHORT)
            t.show()
            VdsAgent.showToast(t)
        }
    }

    override fun onComplete() {

    }

    override fun onSubscribe(d: Disposable) {

    }

}
