/*
 * An RxJava success consumer that wraps the response in an InspectReportResultLogger and logs it
 * at info level through NetworkStateMonitor's logger.
 */
package cn.galsalor.classinsdk

import cn.galsalor.classin.logger.info
import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse
import io.reactivex.functions.Consumer

/**
 * Logs the answer to the network quality report.
 */
internal object ReportSuccessHandler : Consumer<BaseResponse<*>> {
    override fun accept(response: BaseResponse<*>) {
        NetworkStateMonitor.logger.info(InspectReportResultLogger(response))
    }
}
