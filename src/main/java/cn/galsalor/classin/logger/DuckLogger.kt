/*
 * Gives any implementer five level methods; each logs under loggerTag to Android's Log only when
 * Logging.existLevel allows that level. Separately, it forwards the raw message to
 * DuckLoggerConfig.loggerProxy whenever enableProxy is true. That forwarding does not depend on
 * the level check, so a filtered-out message can still reach the proxy. wtf differs: it always
 * writes to Log and never reaches the proxy.
 */
package cn.galsalor.classin.logger

import android.util.Log

interface DuckLogger {

    /**
     * Recomputed on each access from the implementer's runtime class via Logging.getTag; each
     * level method reads it twice.
     */
    val loggerTag: String
        get() = Logging.getTag(this.javaClass)

    //打印VERBOSE级别的日志消息
    fun v(message: Any?) {
        val level = DuckLoggerLevel.VERBOSE
        val tag = loggerTag
        if(Logging.existLevel(level)) {
            // A null message is printed as the text "null", while the proxy receives the original
            // null.
            Log.v(loggerTag, message?.toString()?:"null")
        }
        // Forwarding needs enableProxy true and a non-null loggerProxy; with a null proxy the safe
        // calls do nothing.
        if (DuckLoggerConfig.enableProxy) { //如果启动了代理，则还要把日志发一份过去
            val proxy = DuckLoggerConfig.loggerProxy
            // level is fixed at VERBOSE here, so only the onVerbose branch runs; each level method
            // repeats this block with its own constant.
            when (level) {
                DuckLoggerLevel.VERBOSE -> proxy?.onVerbose(tag = tag, msg = message)
                DuckLoggerLevel.DEBUG -> proxy?.onDebug(tag = tag, msg = message)
                DuckLoggerLevel.INFO -> proxy?.onInfo(tag = tag, msg = message)
                DuckLoggerLevel.WARN -> proxy?.onWarn(tag = tag, msg = message)
                DuckLoggerLevel.ERROR -> proxy?.onError(tag = tag, msg = message)
                else -> {}
            }
        }
    }

    //打印DEBUG级别的日志消息
    fun d(message: Any?) {
        val level = DuckLoggerLevel.DEBUG
        val tag = loggerTag
        if(Logging.existLevel(level)) {
            Log.d(loggerTag, message?.toString()?:"null")
        }
        if (DuckLoggerConfig.enableProxy) { //如果启动了代理，则还要把日志发一份过去
            val proxy = DuckLoggerConfig.loggerProxy
            // Only onDebug runs, since level is DEBUG.
            when (level) {
                DuckLoggerLevel.VERBOSE -> proxy?.onVerbose(tag = tag, msg = message)
                DuckLoggerLevel.DEBUG -> proxy?.onDebug(tag = tag, msg = message)
                DuckLoggerLevel.INFO -> proxy?.onInfo(tag = tag, msg = message)
                DuckLoggerLevel.WARN -> proxy?.onWarn(tag = tag, msg = message)
                DuckLoggerLevel.ERROR -> proxy?.onError(tag = tag, msg = message)
                else -> {}
            }
        }
    }

    //打印INFO级别的日志消息
    fun i(message: Any?) {
        val level = DuckLoggerLevel.INFO
        val tag = loggerTag
        if(Logging.existLevel(level)) {
            Log.i(loggerTag, message?.toString()?:"null")
        }
        if (DuckLoggerConfig.enableProxy) { //如果启动了代理，则还要把日志发一份过去
            val proxy = DuckLoggerConfig.loggerProxy
            // Only onInfo runs, since level is INFO.
            when (level) {
                DuckLoggerLevel.VERBOSE -> proxy?.onVerbose(tag = tag, msg = message)
                DuckLoggerLevel.DEBUG -> proxy?.onDebug(tag = tag, msg = message)
                DuckLoggerLevel.INFO -> proxy?.onInfo(tag = tag, msg = message)
                DuckLoggerLevel.WARN -> proxy?.onWarn(tag = tag, msg = message)
                DuckLoggerLevel.ERROR -> proxy?.onError(tag = tag, msg = message)
                else -> {}
            }
        }
    }

    //打印WARN级别的日志消息
    fun w(message: Any?) {
        val level = DuckLoggerLevel.WARN
        val tag = loggerTag
        if(Logging.existLevel(level)) {
            Log.w(loggerTag, message?.toString()?:"null")
        }
        if (DuckLoggerConfig.enableProxy) { //如果启动了代理，则还要把日志发一份过去
            val proxy = DuckLoggerConfig.loggerProxy
            // Only onWarn runs, since level is WARN.
            when (level) {
                DuckLoggerLevel.VERBOSE -> proxy?.onVerbose(tag = tag, msg = message)
                DuckLoggerLevel.DEBUG -> proxy?.onDebug(tag = tag, msg = message)
                DuckLoggerLevel.INFO -> proxy?.onInfo(tag = tag, msg = message)
                DuckLoggerLevel.WARN -> proxy?.onWarn(tag = tag, msg = message)
                DuckLoggerLevel.ERROR -> proxy?.onError(tag = tag, msg = message)
                else -> {}
            }
        }
    }

    //打印ERROR级别的日志消息
    fun e(message: Any?) {
        val level = DuckLoggerLevel.ERROR
        val tag = loggerTag
        if(Logging.existLevel(level)) {
            Log.e(loggerTag, message?.toString()?:"null")
        }
        if (DuckLoggerConfig.enableProxy) { //如果启动了代理，则还要把日志发一份过去
            val proxy = DuckLoggerConfig.loggerProxy
            // Only onError runs, since level is ERROR.
            when (level) {
                DuckLoggerLevel.VERBOSE -> proxy?.onVerbose(tag = tag, msg = message)
                DuckLoggerLevel.DEBUG -> proxy?.onDebug(tag = tag, msg = message)
                DuckLoggerLevel.INFO -> proxy?.onInfo(tag = tag, msg = message)
                DuckLoggerLevel.WARN -> proxy?.onWarn(tag = tag, msg = message)
                DuckLoggerLevel.ERROR -> proxy?.onError(tag = tag, msg = message)
                else -> {}
            }
        }
    }

    //打印Assert级别的日志消息
    fun wtf(message: Any?) {
        // Skips the level check and the proxy, so onWtf is never called from here.
        Log.wtf(loggerTag, message?.toString()?:"null")
    }

}
