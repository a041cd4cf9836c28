/*
 * Logs only the throwable's message and swallows the error, so no stack trace is recorded.
 */
package cn.galsalor.classinsdk.classroom

import cn.galsalor.classin.logger.EOLogger
import io.reactivex.functions.Consumer

object ErrorLogConsumer : Consumer<Throwable> {
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
        EOLogger.d(throwable.message)
    }
}
