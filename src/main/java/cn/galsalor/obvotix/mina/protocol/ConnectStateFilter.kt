/*
 * Predicate that decides whether a connection state from a manager is accepted.
 */
package cn.galsalor.obvotix.mina.protocol

import app.obvotix.ObvoTixManager

interface ConnectStateFilter {
    fun accept(
        core: ObvoTixManager,
        state: ConnectState
    ):Boolean
}
