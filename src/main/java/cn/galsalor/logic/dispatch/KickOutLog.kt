/*
 * Builds the kick-out log line, with the operation appended, but only when invoked.
 */
package cn.galsalor.logic.dispatch

import cn.galsalor.protocol.model.CrBaseOperation

internal class KickOutLog(private val operation: CrBaseOperation) : () -> String {
    override fun invoke(): String {
        return "===>  Kick Out Member $operation"
    }
}
