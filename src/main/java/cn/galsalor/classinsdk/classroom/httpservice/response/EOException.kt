package cn.galsalor.classinsdk.classroom.httpservice.response

/**
 * Stops a request chain with the API's error number.
 */
class EOException(val errno: Int) : Exception("errno $errno")
