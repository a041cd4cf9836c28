/*
 * Predicate that decides whether a packet's header and body are accepted for a manager.
 */
package cn.galsalor.obvotix.mina.protocol

import app.obvotix.ObvoTixManager

interface PacketFilter {
    fun accept(
        core: ObvoTixManager,
        header: PacketHeader,
        body: MinaBody
    ):Boolean
}
