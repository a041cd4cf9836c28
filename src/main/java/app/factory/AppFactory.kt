package app.factory

import app.engine.EngineFactory
import app.net.message.*

/**
 * The table from a received command id to the body the decoder builds for it. Senders use some of the same ids
 * for requests (0x04041001 palette, 0x04041002 foot path, 0x04041009 cave action); what comes back under those ids
 * is what the receive side reads (enter notify, user list, record state): the server relays palettes as
 * 0x040400C5 and foot paths as 0x3006001C.
 */
class AppFactory private constructor() {

    val bodies: Map<Int, () -> cn.galsalor.obvotix.mina.protocol.MinaBody> = mapOf(
        0x01030003 to ::LoadBalanceReceived,
        0x01040004 to ::LoginReceived,
        0x0104000B to ::IpAddressPacket,
        0x0104000C to ::CdnInfoResponse,
        0x0104000D to ::ServerNamePacket,
        0x0104000E to ::CheckInResponse,
        0x01040012 to ::LegacyCheckInResponse,
        0x03010053 to ::UserInfoPacket,
        0x0306001A to ::CloseNotifyPacket,
        0x0306001D to ::SessionInfoResponse,
        0x0404002E to ::CrMemberBasicReceived,
        0x0404002F to ::SessionStatePacket,
        0x04040054 to ::ChannelInfoResponse,
        0x04040061 to ::MediaServerPacket,
        0x04040062 to ::ClassRoomInfoReceived,
        0x04040063 to ::EditorAntMoveReceived,
        0x04040064 to ::LongQuintetReceived,
        0x04040065 to ::ByteLongsPacket,
        0x04040066 to ::PaletteUpdateResponse,
        0x04040067 to ::OperationPacket,
        0x0404006B to ::SnapshotResponse,
        0x04040094 to ::TimestampedRecordReceived,
        0x0404009A to ::TripleIdPacket,
        0x040400A2 to ::TextDataPacket,
        0x040400A3 to ::EmoteDataPacket,
        0x040400C5 to ::PaletteResponse,
        0x040400E2 to ::MemberListReceived,
        0x04040200 to ::OperationQueryPacket,
        0x04040201 to ::OperationIdFlagPacket,
        0x04040202 to ::OperationReplyPacket,
        0x04040203 to ::ClassRoomInitPacket,
        0x04040204 to ::OperationNotifyPacket,
        0x04040240 to ::CrDefaultSettingReceived,
        0x04040241 to ::CrDefaultSettingFlaggedReceived,
        0x04040242 to ::CrDefaultSettingAckReceived,
        0x04040244 to ::DefaultSettingPacket,
        0x04041001 to ::EnterNotifyPacket,
        0x04041002 to ::UserListReceived,
        0x04041003 to ::JEntity,
        0x04041006 to ::BaseInfoResponse,
        0x04041009 to ::RecordStateReceived,
        0x04050020 to ::MediaConnectPacket,
        0x04050024 to ::IntStringPacket,
        0x04050030 to ::AudioDataPacket,
        0x04050031 to ::VideoDataResponse,
        0x04050032 to ::AudioDataPacket,
        0x04050033 to ::VideoDataResponse,
        0x040500E1 to ::ConnectInspectReplyPacket,
        0x3006001C to ::FootPathResponse,
        0x00008001 to ::ImMessageAckListReceived
    )

    fun init() {
        for ((commandId, body) in bodies) {
            EngineFactory.registerFactory(commandId, body)
        }
    }

    companion object {
        val instance = AppFactory()
    }
}
