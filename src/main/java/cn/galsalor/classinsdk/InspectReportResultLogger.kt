/*
 * Builds a log line for an inspect report upload, reading the response's error field only when
 * invoked.
 */
package cn.galsalor.classinsdk

import cn.galsalor.classinsdk.classroom.httpservice.response.BaseResponse

internal class InspectReportResultLogger(private val response: BaseResponse<*>) : () -> String {
    override fun invoke(): String {
        return "CQT ===> Upload Inspect Report Result ${response.errorInfo.error}"
    }
}
