package cn.galsalor.classinsdk

import cn.galsalor.classin.logger.DuckLogger

/** Lazy logger factory for DuckLogger */
internal object LoggerProvider : () -> DuckLogger {
    /**
     * Log lines are tagged with NetworkStateMonitor's class.
     */
    override fun invoke(): DuckLogger =
        DuckLogger(NetworkStateMonitor::class.java)
}
