/*
 * An RxJava error consumer that logs the failed device check-in's message at error level through
 * NetworkStateMonitor's logger.
 */
package cn.galsalor.classinsdk

import cn.galsalor.classin.logger.error
import io.reactivex.functions.Consumer

/**
 * Logs a failed device check-in report.
 */
internal object CheckInErrorHandler : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        NetworkStateMonitor.logger.error { "Device Check-in failed: ${error.message}" }
    }
}
