package cn.galsalor.classin.logger

/**
 * Receives copies of log messages by level; DuckLogger calls the first five, never onWtf.
 */
interface IDuckLoggerProxy {

    fun onVerbose(tag: String, msg: Any?)

    fun onDebug(tag: String, msg: Any?)

    fun onInfo(tag: String, msg: Any?)

    fun onWarn(tag: String, msg: Any?)

    fun onError(tag: String, msg: Any?)

    fun onWtf(tag: String, msg: Any?)

}
