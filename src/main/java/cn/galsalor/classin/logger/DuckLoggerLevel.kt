/*
 * Five log levels in rising severity, VERBOSE first.
 */
package cn.galsalor.classin.logger

enum class DuckLoggerLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR
}
