/*
 * Turns caller-supplied ids and data objects into outgoing protocol packets. Almost every method
 * builds a message body and creates a header from a fixed command code, the body's length() and
 * DataDepot.loginId; sendSequences instead takes its code from the caller. The header and body
 * then go to an engine's sendPacketWithBody. Methods that take a callback first register it with
 * SdkFacade under the same code the header carries. Methods with a nullable engine skip both
 * registration and sending when it is null, while sendInspectPacket and sendPing always use
 * engines held by EngineManager.
 */
package cn.galsalor.logic.dispatch

import app.obvotix.ObvoTixManager
import app.factory.BufferStringReader
import app.net.message.AudioDataRequest
import app.net.message.CaveActionSend
import app.net.message.ConnectInspectSendPacket
import app.net.message.CrDefaultSettingIdentitySend
import app.net.message.EmoteDataRequest
import app.net.message.EquipmentsOperationSend
import app.net.message.FootPathRequest
import app.net.message.HandshakeRequest
import app.net.message.MediaConnectRequest
import app.net.message.OperationAckSendPacket
import app.net.message.OperationQuerySendPacket
import app.net.message.OperationRequest
import app.net.message.OperationSendPacket
import app.net.message.PaletteRequest
import app.net.message.RequestParams
import app.net.message.ServerIpRequest
import app.net.message.SessionActionSend
import app.net.message.SessionRequest
import app.net.message.TextDataRequest
import app.net.message.TimedIdsRequest
import app.net.message.TripleIdSendPacket
import app.net.message.VideoDataRequest
import cn.galsalor.classin.logger.DuckLogger
import cn.galsalor.classin.logger.Logging
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.obvotix.mina.protocol.SocketType
import cn.galsalor.logic.DataDepot
import cn.galsalor.logic.EngineManager
import cn.galsalor.logic.SdkFacade
import cn.galsalor.protocol.model.ConnectInspectPacket
import cn.galsalor.protocol.model.CrBaseOperation
import cn.galsalor.protocol.model.CrDefaultSettingIdentity
import cn.galsalor.protocol.model.CrEquipmentsOperation
import cn.galsalor.protocol.model.CrImEmoteData
import cn.galsalor.protocol.model.CrImTextData
import cn.galsalor.protocol.model.CrMediaAudioData
import cn.galsalor.protocol.model.CrMediaConnectData
import cn.galsalor.protocol.model.CrMediaVideoData
import cn.galsalor.protocol.model.MoleFootPath
import cn.galsalor.protocol.model.MolePalette

class MessageSender {
    private val logger: DuckLogger = Logging.DuckLogger(this::class.java)

    fun requestTimestamp(
        engine: ObvoTixManager?,
        nid: Long,
        cid: Long,
        sid: Long,
        callback: (PacketHeader, MinaBody) -> Unit
    ) {
        Logging.info(logger) { "Request Timestamp" }
        engine?.also {
            // The callback is stored before the packet is built and sent, so it is already
            // registered when the request leaves. Moving this after the send would let the request
            // go out with no handler in place.
            SdkFacade.registerCallback(67375110, callback)
            SessionRequest(nid, cid, sid).let { body ->
                val header = PacketHeader.FACTORY.create(67375110, body.length(), DataDepot.loginId)
                it.sendPacketWithBody(header, body)
            }
        }

    }

    /**
     * One of four senders for a CrBaseOperation, each with its own body type and code. This one
     * uses OperationAckSendPacket under 67371265. updateBlackboardPermission uses
     * OperationQuerySendPacket under 67371264, sendOperation uses 67371266 and
     * sendIndexedOperation uses 67371267.
     */
    fun upStageSetting(engine: ObvoTixManager?, operation: CrBaseOperation) {
        Logging.info(logger) { "===》 Up Stage Setting $operation" }
        engine?.also {
            val body = OperationAckSendPacket(operation)
            val header = PacketHeader.FACTORY.create(67371265, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun updateBlackboardPermission(engine: ObvoTixManager?, operation: CrBaseOperation) {
        Logging.info(logger) { "==》 Update Blackboard permission $operation" }
        engine?.also {
            val body = OperationQuerySendPacket(operation)
            val header = PacketHeader.FACTORY.create(67371264, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun setDefaultIdentities(engine: ObvoTixManager?, nid: Long, cid: Long, sid: Long, type: Byte, identityList: List<CrDefaultSettingIdentity>) {
        Logging.info(logger) { "Set Default Identities" }
        engine?.also {
            // toMutableList copies the identities into a new list, so later changes to the
            // caller's list do not reach this body.
            val body = CrDefaultSettingIdentitySend(nid, cid, sid, type, identityList.toMutableList())
            val header = PacketHeader.FACTORY.create(67371329, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun sendClassFlags(engine: ObvoTixManager?, nid: Long, cid: Long, sid: Long, floatflag: Boolean, multiflag: Boolean, callback: (PacketHeader, MinaBody) -> Unit) {
        Logging.info(logger) { "Send Class Flags" }
        engine?.also {
            SdkFacade.registerCallback(67371106, callback)
            // The flag value is built in two chained steps. floatflag is applied to a starting
            // value of 0 at position 1, and that result is then passed to the next call, where
            // multiflag is applied at position 2. Both booleans therefore end up in the single
            // value the request carries.
            val use2step = BufferStringReader.flags.withFlag(0, 1, floatflag)
            val value = BufferStringReader.flags.withFlag(use2step, 2, multiflag)
            // clientFlag is a fixed literal and does not depend on any argument.
            val body = HandshakeRequest(nid, cid, sid, value, clientFlag = "02:00:00:00:00:00")
            val header = PacketHeader.FACTORY.create(67371106, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun sendStatusQuery(engine: ObvoTixManager?, nid: Long, cid: Long, sid: Long) {
        Logging.info(logger) { "Send Status Query" }
        engine?.also {
            val body = TripleIdSendPacket(nid, cid, sid)
            val header = PacketHeader.FACTORY.create(67371108, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun sendServerAddress(engine: ObvoTixManager?, nid: Long, cid: Long, sid: Long, port: Short, serverIp: IntArray, callback: (PacketHeader, MinaBody) -> Unit) {
        Logging.info(logger) { "Send Server Address" }
        engine?.also {
            SdkFacade.registerCallback(67371105, callback)
            // port and serverIp are passed through unchanged; this method does not check the
            // array's length or contents.
            val body = ServerIpRequest(nid, cid, sid, port, serverIp)
            val header = PacketHeader.FACTORY.create(67371105, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun connectMedia(engine: ObvoTixManager?, nid: Long, cid: Long, sid: Long, socketType: SocketType, callback: (PacketHeader, MinaBody) -> Unit) {
        Logging.info(logger) { "Connect Media $socketType" }
        engine?.also {
            SdkFacade.registerCallback(67436576, callback)
            // Apart from the three ids, only socketType.value varies; the fourth field of
            // CrMediaConnectData is always 0.
            val body = MediaConnectRequest(CrMediaConnectData(nid, cid, sid, 0, socketType.value))
            // Only five calls in this class pass true as the fourth create argument: connectMedia,
            // sendVideoData, sendAudioData, sendInspectPacket and sendPing.
            val header = PacketHeader.FACTORY.create(67436576, body.length(), DataDepot.loginId, true)
            it.sendPacketWithBody(header, body)
        }
    }

    fun sendRoomState(engine: ObvoTixManager?, nid: Long, cid: Long, sid: Long, type: Byte) {
        Logging.info(logger) { "Send Room State" }
        engine?.also {
            // The type byte is forwarded as given, with no check of its range.
            val body = SessionActionSend(nid, cid, sid, type)
            val header = PacketHeader.FACTORY.create(67371102, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun sendPalette(engine: ObvoTixManager?, palette: MolePalette, type: Byte) {
        Logging.info(logger) { "===》 Send Palette Data $palette" }
        engine?.also {
            // Palette and foot-path data go under neighbouring codes, 67375105 and 67375106. Both
            // attach the caller's type byte unchanged.
            val body = PaletteRequest(palette, type)
            val header = PacketHeader.FACTORY.create(67375105, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun sendFootPath(engine: ObvoTixManager?, footPath: MoleFootPath, type: Byte) {
        Logging.info(logger) { "Send Foot Path $footPath" }
        engine?.also {
            val body = FootPathRequest(footPath, type)
            val header = PacketHeader.FACTORY.create(67375106, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun sendCaveAction(engine: ObvoTixManager?, nid: Long, cid: Long, sid: Long, cave: String, action: String) {
        Logging.info(logger) { "Send Cave Action" }
        engine?.also {
            // The cave and action strings go into the body exactly as given; empty strings are not
            // rejected.
            val body = CaveActionSend(nid, cid, sid, cave, action)
            val header = PacketHeader.FACTORY.create(67375113, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun sendEquipments(engine: ObvoTixManager?, operation: CrEquipmentsOperation) {
        Logging.info(logger) { "Send Equipments" }
        engine?.also {
            val body = EquipmentsOperationSend(operation)
            val header = PacketHeader.FACTORY.create(67371204, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }

    }

    fun sendOperation(engine: ObvoTixManager?, operation: CrBaseOperation) {
        Logging.info(logger) { "Send Operation $operation" }
        engine?.also {
            val body = OperationSendPacket(operation)
            val header = PacketHeader.FACTORY.create(67371266, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun sendIndexedOperation(engine: ObvoTixManager?, operation: CrBaseOperation, index: Int) {
        Logging.info(logger) { "Send Indexed Operation $operation" }
        engine?.also {
            // Differs from sendOperation only in the extra index carried by OperationRequest and
            // in its code, 67371267 instead of 67371266.
            val body = OperationRequest(operation, index)
            val header = PacketHeader.FACTORY.create(67371267, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    /**
     * Builds the same body type as setDefaultIdentities, but under code 67371330 instead of
     * 67371329. The byte argument is called operation here and type there.
     */
    fun sendDefaultIdentities(engine: ObvoTixManager?, nid: Long, cid: Long, sid: Long, operation: Byte, identityList: List<CrDefaultSettingIdentity>) {
        Logging.info(logger) { "Send Default Identities" }
        engine?.also {
            val body = CrDefaultSettingIdentitySend(nid, cid, sid, operation, identityList.toMutableList())
            val header = PacketHeader.FACTORY.create(67371330, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun sendVideoData(engine: ObvoTixManager?, sequenceNumber: Int, data: CrMediaVideoData) {
        Logging.info(logger) { "Send Video Data $data" }
        engine?.also {
            val body = VideoDataRequest(data)
            val header = PacketHeader.FACTORY.create(67436593, body.length(), DataDepot.loginId, true)
            // None of the create calls here take a sequence number, so it is written onto the
            // returned header afterwards. This must happen before the send for the value to go out
            // with the packet.
            header.sequenceNumber = sequenceNumber
            engine.sendPacketWithBody(header, body)
        }
    }

    fun sendAudioData(engine: ObvoTixManager?, sequenceNumber: Int, data: CrMediaAudioData) {
        Logging.info(logger) { "Send Audio Data $data" }
        engine?.also {
            val body = AudioDataRequest(data)
            val header = PacketHeader.FACTORY.create(67436592, body.length(), DataDepot.loginId, true)
            // As in sendVideoData, the caller owns the numbering: sequenceNumber is copied as
            // given and never incremented here.
            header.sequenceNumber = sequenceNumber
            engine.sendPacketWithBody(header, body)
        }
    }

    /**
     * Writes no log line, unlike most methods in this class.
     */
    fun sendSequences(engine: ObvoTixManager?, snq: Int, nid: Long, cid: Long, sequences: IntArray) {
        engine?.also {
            // sequences.size fills the count field, so intArrayOf(3, 7, 9) is sent with a count of
            // 3 followed by those three values.
            val body = TimedIdsRequest(nid, cid, sequences.size, sequences)
            // snq is used as the header's command code instead of a fixed constant, so the same
            // body layout can go out under whatever code the caller supplies.
            val header = PacketHeader.FACTORY.create(snq, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    /**
     * Takes no engine parameter and always sends through EngineManager.cqtEngine, without the null
     * check the other methods make.
     */
    fun sendInspectPacket(packet: ConnectInspectPacket) {
        Logging.info(logger) { "Send Inspect Packet $packet" }
        val body = ConnectInspectSendPacket(packet)
        val header = PacketHeader.FACTORY.create(67436769, body.length(), DataDepot.loginId, true)
        EngineManager.cqtEngine.sendPacketWithBody(header, body)
    }

    fun sendPing(callback: (PacketHeader, MinaBody) -> Unit) {
        Logging.info(logger) { "Send Ping" }
        // Registered under the same code as the header built below, before the ping is sent on
        // EngineManager.mediaTcpEngine.
        SdkFacade.registerCallback(67436580, callback = callback)
        EngineManager.mediaTcpEngine
            .sendHeaderOnly(PacketHeader.FACTORY.create(67436580, 0, DataDepot.loginId, true))
    }

    fun sendTextMessage(engine: ObvoTixManager?, data: CrImTextData) {
        Logging.info(logger) { "===> send text message $data" }
        engine?.also {
            val body = TextDataRequest(data)
            // Text and emote messages use neighbouring codes, 67371170 here and 67371171 in
            // sendEmote.
            val header = PacketHeader.FACTORY.create(67371170, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    fun sendEmote(engine: ObvoTixManager?, data: CrImEmoteData) {
        Logging.info(logger) { "Send Emote" }
        engine?.also {
            val body = EmoteDataRequest(data)
            val header = PacketHeader.FACTORY.create(67371171, body.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, body)
        }
    }

    /**
     * data is already a body, so it is sent unwrapped and its own length() sizes the header.
     * Unlike most methods here, this one writes no log line.
     */
    fun sendData(engine: ObvoTixManager?, data: RequestParams, callback: (PacketHeader, MinaBody) -> Unit) {
        engine?.also {
            SdkFacade.registerCallback(67375107, callback)
            val header = PacketHeader.FACTORY.create(67375107, data.length(), DataDepot.loginId)
            it.sendPacketWithBody(header, data)
        }
    }

}
