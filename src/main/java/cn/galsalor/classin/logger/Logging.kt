/*
 * Creates tagged loggers and sends each message to up to two outputs: the Android log when its
 * level is in DuckLoggerConfig.enableLevel, and the configured proxy when
 * DuckLoggerConfig.enableProxy is set. The level set and the proxy settings are read on every
 * call, not captured when the logger is made. Every level function passes through log, which
 * handles both outputs.
 */
package cn.galsalor.classin.logger

import android.util.Log

fun DuckLogger(tag: String): DuckLogger {
    return object : DuckLogger {
        /**
         * The tag is kept exactly as passed, with no truncation, unlike the class-based factory.
         */
        override val loggerTag: String;get() = tag
    }.also {
        assert(tag.length <= 23) { "The maximum tag length is 23, got $tag" }
    }
}

fun DuckLogger(clazz: Class<*>): DuckLogger {
    return object : DuckLogger {
        /**
         * The tag is computed once, when the logger is created, so it is the class name cut to at
         * most 23 characters.
         */
        override val loggerTag: String = getTag(clazz)
    }
}

@PublishedApi
internal inline fun DuckLogger.log(message: Any?, level: DuckLoggerLevel, output: () -> Unit) {
    // The tag is read once, so both outputs get the same value.
    val tag = loggerTag
    if (existLevel(level)) {
        output()
    }
    // The proxy check does not depend on existLevel, so a level missing from enableLevel still
    // reaches the proxy. When loggerProxy is null, the safe calls do nothing.
    if (DuckLoggerConfig.enableProxy) {
        with(DuckLoggerConfig.loggerProxy) {
            when (level) {
                DuckLoggerLevel.VERBOSE -> this?.onVerbose(tag, message)
                DuckLoggerLevel.DEBUG -> this?.onDebug(tag, message)
                DuckLoggerLevel.INFO -> this?.onInfo(tag, message)
                DuckLoggerLevel.WARN -> this?.onWarn(tag, message)
                DuckLoggerLevel.ERROR -> this?.onError(tag, message)
                else -> Unit
            }
        }
    }
}

/**
 * Whether [level] is among the enabled log levels.
 */
@PublishedApi
internal fun existLevel(level: DuckLoggerLevel): Boolean {
    return DuckLoggerConfig.enableLevel.contains(level)
}

@PublishedApi
internal fun getTag(clazz: Class<*>) :String {
    // For example, a 30-character simple name keeps only its first 23 characters.
    return clazz.simpleName.let { if (it.length <= 23) it else it.substring(0, 23) }
}

inline fun DuckLogger.debug(message: () -> Any?) {
    // A message that is null is written to the Android log as the text "null".
    log(message()?.toString(), DuckLoggerLevel.DEBUG) { Log.d(loggerTag, message()?.toString() ?: "null") }
}

inline fun DuckLogger.verbose(message: () -> Any?) {
    log(message()?.toString(), DuckLoggerLevel.VERBOSE) { Log.v(loggerTag, message()?.toString() ?: "null") }
}

inline fun DuckLogger.info(message: () -> Any?) {
    log(message()?.toString(), DuckLoggerLevel.INFO) { Log.i(loggerTag, message()?.toString() ?: "null") }
}

inline fun DuckLogger.warn(message: () -> Any?) {
    log(message()?.toString(), DuckLoggerLevel.WARN) { Log.w(loggerTag, message()?.toString() ?: "null") }
}

inline fun DuckLogger.error(message: () -> Any?) {
    log(message()?.toString(), DuckLoggerLevel.ERROR) { Log.e(loggerTag, message()?.toString() ?: "null") }
}

/**
 * @see Log.getStackTraceString
 */
fun Throwable.getStackTraceString(): String = Log.getStackTraceString(this)

/**
 * The functions above, for callers that name them through Logging.
 */
object Logging {
    // The fully qualified call is needed because this member has the same name; an unqualified
    // call would resolve to the member itself and recurse.
    fun DuckLogger(clazz: Class<*>): DuckLogger = cn.galsalor.classin.logger.DuckLogger(clazz)

    fun existLevel(level: DuckLoggerLevel): Boolean = cn.galsalor.classin.logger.existLevel(level)

    fun getTag(clazz: Class<*>): String = cn.galsalor.classin.logger.getTag(clazz)

    inline fun info(logger: DuckLogger, message: () -> Any?) = logger.info(message)

    inline fun debug(logger: DuckLogger, message: () -> Any?) = logger.debug(message)

    inline fun error(logger: DuckLogger, message: () -> Any?) = logger.error(message)
}
