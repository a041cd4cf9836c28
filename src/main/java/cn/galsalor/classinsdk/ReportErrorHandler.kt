/*
 * An RxJava error consumer that logs a failed upload of the network inspect report, with the
 * error's message, at error level.
 */
package cn.galsalor.classinsdk

import cn.galsalor.classin.logger.error
import io.reactivex.functions.Consumer

/**
 * Logs a failed network quality report.
 */
internal object ReportErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        NetworkStateMonitor.logger.error { "CQT ===> Upload Inspect Report failed: ${error.message}" }
    }
}
