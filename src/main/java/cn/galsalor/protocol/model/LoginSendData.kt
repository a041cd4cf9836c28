/*
 * Carries a login request: account and ticket, plus four byte options with defaults.
 */
package cn.galsalor.protocol.model

data class LoginSendData(
    val account: String,
    val authTicket: String,
    var accountType: Byte = 2,
    var authType: Byte = 1,
    var repetitionOption: Byte = 1,
    var defaultStatus: Byte = 0
)
