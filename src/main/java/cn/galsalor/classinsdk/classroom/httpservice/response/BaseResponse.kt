package cn.galsalor.classinsdk.classroom.httpservice.response

/**
 * The classroom HTTP API's answer: error info (errno 1 = success) and data.
 */
class BaseResponse<T> {
    val errorInfo: ErrorInfo = ErrorInfo()
    val data: T? = null

    class ErrorInfo {
        var errno: Int = 0
        var error: String? = null
    }
}
