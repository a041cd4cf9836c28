/*
 * An RxJava success consumer that logs the errno from the check-in response's error info at info
 * level. Any errno, zero or not, is only logged.
 */
package cn.galsalor.classinsdk

import cn.galsalor.classin.logger.info
import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse
import io.reactivex.functions.Consumer

/**
 * Logs the answer to the device check-in report.
 */
internal object CheckInSuccessHandler : Consumer<BaseResponse<*>> {
    override fun accept(response: BaseResponse<*>) {
        NetworkStateMonitor.logger.info { "Device Check-in ==> errno ${response.errorInfo.errno}" }
    }
}
