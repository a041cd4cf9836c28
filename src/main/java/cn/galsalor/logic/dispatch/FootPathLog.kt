/*
 * Builds the log line for sending foot path data, but only when invoked.
 */
package cn.galsalor.logic.dispatch

import cn.galsalor.protocol.model.MoleFootPath

internal class FootPathLog(private val path: MoleFootPath) : () -> String {
    override fun invoke(): String {
        return "===》 Send FootPath Data $path"
    }
}
