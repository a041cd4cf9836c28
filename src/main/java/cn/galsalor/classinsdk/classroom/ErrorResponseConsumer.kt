package cn.galsalor.classinsdk.classroom

import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse
import io.reactivex.functions.Consumer

internal object ErrorResponseConsumer : Consumer<BaseResponse<Any>> {
    override fun accept(t: BaseResponse<Any>) = checkErrorInfo(t)


    private fun checkErrorInfo(response: BaseResponse<Any>) {
        // Only responses with a non-null errorInfo enter this block.
        response.errorInfo?.apply {
            val errno = errno
        }
    }

}
