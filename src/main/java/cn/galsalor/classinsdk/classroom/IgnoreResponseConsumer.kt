package cn.galsalor.classinsdk.classroom

import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse
import io.reactivex.functions.Consumer

/**
 * Takes any BaseResponse and discards it. It can be used wherever a Consumer is required but the
 * result needs no handling.
 */
internal object IgnoreResponseConsumer : Consumer<BaseResponse<*>> {
    override fun accept(t: BaseResponse<*>) = consumeResponse(t)


    private fun consumeResponse(response: BaseResponse<*>) {
        // The response is intentionally ignored.
    }


}
