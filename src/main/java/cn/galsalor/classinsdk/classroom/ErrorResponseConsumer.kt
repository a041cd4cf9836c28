package cn.galsalor.classinsdk.classroom

import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse
import io.reactivex.functions.Consumer

/**
 * For each response, reads errno from errorInfo when errorInfo is present. A null errorInfo does
 * nothing, and nothing is returned or thrown.
 */
internal object ErrorResponseConsumer : Consumer<BaseResponse<*>> {
    override fun accept(t: BaseResponse<*>) = checkErrorInfo(t)


    private fun checkErrorInfo(response: BaseResponse<*>) {
        response.errorInfo?.apply {
            val errno = errno
        }
    }

}
