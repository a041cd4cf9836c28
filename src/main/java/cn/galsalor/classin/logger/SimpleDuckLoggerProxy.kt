/*
 * Implements every proxy callback as a no-op. A subclass can then override only the levels it
 * needs, and the other callbacks stay silent.
 */
package cn.galsalor.classin.logger

/**
 * @suppress
 *
 * 简单的 [IDuckLoggerProxy]
 */
open class SimpleDuckLoggerProxy : IDuckLoggerProxy {
    override fun onWtf(tag: String, msg: Any?) = Unit

    override fun onVerbose(tag: String, msg: Any?) = Unit

    override fun onDebug(tag: String, msg: Any?) = Unit

    override fun onInfo(tag: String, msg: Any?) = Unit

    override fun onWarn(tag: String, msg: Any?) = Unit

    override fun onError(tag: String, msg: Any?) = Unit

}
