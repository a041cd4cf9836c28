/*
 * Receives the result of an evaluation request. Errno 1 finishes the evaluation activity; any
 * other errno shows the returned error text in a short toast and leaves the activity open. Errors,
 * subscription and completion are ignored.
 */
package cn.galsalor.classinsdk.classroom

import android.widget.Toast
import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse
import com.growingio.android.sdk.autoburry.VdsAgent
import io.reactivex.Observer
import io.reactivex.disposables.Disposable

class EvaluateFinishObserver(val activity: EvaluateActivity) : Observer<BaseResponse<Any?>> {
    override fun onError(e: Throwable) {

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
