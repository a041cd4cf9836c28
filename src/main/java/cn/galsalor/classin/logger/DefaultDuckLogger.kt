/*
 * Returns a logger created by Logging.DuckLogger for the given class.
 */
package cn.galsalor.classin.logger

/**
 * getLogger 默认实现
 */
object DefaultDuckLogger {

    fun getDefaultLogger(clazz: Class<*>): DuckLogger {
        return Logging.DuckLogger(clazz)
    }

}
