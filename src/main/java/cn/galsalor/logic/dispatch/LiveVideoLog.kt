/*
 * Builds a live video send log line holding the data, but only when invoked.
 */
package cn.galsalor.logic.dispatch

import cn.galsalor.protocol.model.CrMediaVideoData

internal class LiveVideoLog(private val data: CrMediaVideoData) : () -> String {
    override fun invoke(): String {
        return "send live video $data"
    }
}
