package cn.galsalor.classinsdk

import cn.galsalor.logic.DataObserver
import cn.galsalor.logic.ErrorCode

/**
 * Observer for the global error state; closes the classroom on any non-zero error code.
 */
class ErrorCodeObserver internal constructor() : DataObserver<ErrorCode> {

    fun onErrorCode(data: ErrorCode) {
        val code = data.code
        // Code 0 means no error and leaves the classroom open.
        if (code == 0) return

        ClassInSdkManager.closeClassroom(false)
    }

    override fun onChanged(data: ErrorCode) {
        onErrorCode(data)
    }
}
