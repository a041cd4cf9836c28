/*
 * Builds a mute setting log line holding the operation's string form, but only when invoked.
 */
package cn.galsalor.logic.dispatch

import cn.galsalor.protocol.model.CrBaseOperation

internal class MuteSettingLog(private val operation: CrBaseOperation) : () -> String {
    override fun invoke(): String {
        return "===> Mute Setting $operation"
    }
}
