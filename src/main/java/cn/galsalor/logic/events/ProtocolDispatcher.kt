/*
 * Routes decoded protocol packets to ProtocolListener instances by command id, casting each body
 * to the packet type that its id maps to. The single entry point is accept: it picks one callback
 * per id, broadcasts it through the shared Observable, and returns false, so the packet is never
 * consumed. Ids with no branch are ignored and nobody is notified. Listeners join through
 * addListener, and each must implement every callback in the interface.
 */
package cn.galsalor.logic.events

import app.obvotix.ObvoTixManager
import app.net.message.ByteLongsPacket
import app.net.message.CloseNotifyPacket
import app.net.message.ClassRoomInitPacket
import app.net.message.ChannelInfoResponse
import app.net.message.CrDefaultSettingAckReceived
import app.net.message.CrDefaultSettingFlaggedReceived
import app.net.message.CrDefaultSettingReceived
import app.net.message.CrMemberBasicReceived
import app.net.message.DefaultSettingPacket
import app.net.message.EditorAntMoveReceived
import app.net.message.EnterNotifyPacket
import app.net.message.FootPathResponse
import app.net.message.LongQuintetReceived
import app.net.message.MemberListReceived
import app.net.message.OperationIdFlagPacket
import app.net.message.OperationNotifyPacket
import app.net.message.OperationPacket
import app.net.message.OperationQueryPacket
import app.net.message.OperationReplyPacket
import app.net.message.PaletteResponse
import app.net.message.PaletteUpdateResponse
import app.net.message.RecordStateReceived
import app.net.message.SessionInfoResponse
import app.net.message.SessionStatePacket
import app.net.message.SnapshotResponse
import app.net.message.TimestampedRecordReceived
import app.net.message.TripleIdPacket
import app.net.message.UserListReceived
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketFilter
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.logic.utils.Observable

class ProtocolDispatcher: PacketFilter {

    /**
     * Holds every listener added through addListener, and accept broadcasts each matched packet
     * through it.
     */
    private val listeners = Observable<ProtocolListener>()

    // region listener api
    fun addListener(listener: ProtocolListener) {
        listeners.addObserver(listener)
    }
    // endregion

    // region protocol api
    override fun accept(engine: ObvoTixManager, header: PacketHeader, body: MinaBody): Boolean {
        // Each id maps to one callback, and an unlisted id falls through with no effect. Each cast
        // sits inside its lambda, so it runs once per notified listener, throws ClassCastException
        // if the body type does not match, and does not run at all when there are no listeners.
        when (header.commandId) {
            50724890 -> listeners.notify { listener -> listener.onCloseNotify(body as CloseNotifyPacket) }
            50724893 -> listeners.notify { listener -> listener.onSessionInfo(body as SessionInfoResponse) }
            67371054 -> listeners.notify { listener -> listener.onMemberBasic(body as CrMemberBasicReceived) }
            67371055 -> listeners.notify { listener -> listener.onSessionState(body as SessionStatePacket) }
            67371092 -> listeners.notify { listener -> listener.onChannelInfo(body as ChannelInfoResponse) }
            67371107 -> listeners.notify { listener -> listener.onEditorAntMove(body as EditorAntMoveReceived) }
            67371108 -> listeners.notify { listener -> listener.onLongQuintet(body as LongQuintetReceived) }
            67371109 -> listeners.notify { listener -> listener.onByteLongs(body as ByteLongsPacket) }
            67371110 -> listeners.notify { listener -> listener.onPaletteUpdate(body as PaletteUpdateResponse) }
            67371111 -> listeners.notify { listener -> listener.onOperation(body as OperationPacket) }
            67371115 -> listeners.notify { listener -> listener.onSnapshot(body as SnapshotResponse) }
            67371156 -> listeners.notify { listener -> listener.onTimestampedRecord(body as TimestampedRecordReceived) }
            67371162 -> listeners.notify { listener -> listener.onTripleId(body as TripleIdPacket) }
            67371205 -> listeners.notify { listener -> listener.onPalette(body as PaletteResponse) }
            67371234 -> listeners.notify { listener -> listener.onMemberList(body as MemberListReceived) }
            // From here to 67371588 each callback also receives header.timestamp, except
            // onClassRoomInit. All the other branches pass only the body.
            67371520 -> listeners.notify { listener -> listener.onOperationQuery(header.timestamp, body as OperationQueryPacket) }
            67371521 -> listeners.notify { listener -> listener.onUpStageNotify(header.timestamp, body as OperationIdFlagPacket) }
            67371522 -> listeners.notify { listener -> listener.onMuteNotify(header.timestamp, body as OperationReplyPacket) }
            67371523 -> listeners.notify { listener -> listener.onClassRoomInit(body as ClassRoomInitPacket) }
            67371524 -> listeners.notify { listener -> listener.onBannedNotify(header.timestamp, body as OperationNotifyPacket) }
            67371584 -> listeners.notify { listener -> listener.onDefaultSettingReceived(header.timestamp, body as CrDefaultSettingReceived) }
            // The callback name onMessage does not follow its packet type here, so search by
            // CrDefaultSettingFlaggedReceived when tracing this path.
            67371585 -> listeners.notify { listener -> listener.onMessage(header.timestamp, body as CrDefaultSettingFlaggedReceived) }
            67371586 -> listeners.notify { listener -> listener.onDefaultMuteNotify(header.timestamp, body as CrDefaultSettingAckReceived) }
            67371588 -> listeners.notify { listener -> listener.onDefaultBannedNotify(header.timestamp, body as DefaultSettingPacket) }
            67375105 -> listeners.notify { listener -> listener.onEnterNotify(body as EnterNotifyPacket) }
            67375106 -> listeners.notify { listener -> listener.onUserList(body as UserListReceived) }
            67375113 -> listeners.notify { listener -> listener.onRecordState(body as RecordStateReceived) }
            // This id lies far outside the range of the others. Branches match by equality, so
            // their order does not matter, and a new id can go anywhere.
            805699612 -> listeners.notify { listener -> listener.onFootPath(body as FootPathResponse) }
        }
        // Returned for every id, including ignored ones, so other filters still see the packet.
        return false
    }
    // endregion

    // region data structure
    interface ProtocolListener: Observable.Observer {
        /**
         * The declaration order here differs from the dispatch order in accept. To find a
         * callback's command id, search accept for its name.
         */
        fun onByteLongs(packet: ByteLongsPacket)

        fun onSessionState(packet: SessionStatePacket)

        fun onSnapshot(packet: SnapshotResponse)

        fun onPalette(packet: PaletteResponse)

        fun onPaletteUpdate(packet: PaletteUpdateResponse)

        fun onFootPath(packet: FootPathResponse)

        fun onChannelInfo(packet: ChannelInfoResponse)

        fun onSessionInfo(packet: SessionInfoResponse)

        fun onOperation(packet: OperationPacket)

        fun onCloseNotify(packet: CloseNotifyPacket)

        /**
         * The timestamp is header.timestamp passed through unchanged.
         */
        fun onMessage(timestamp: Long, packet: CrDefaultSettingFlaggedReceived)

        fun onDefaultMuteNotify(timestamp: Long, packet: CrDefaultSettingAckReceived)

        fun onDefaultSettingReceived(timestamp: Long, packet: CrDefaultSettingReceived)

        fun onOperationQuery(timestamp: Long, packet: OperationQueryPacket)

        fun onBannedNotify(timestamp: Long, packet: OperationNotifyPacket)

        fun onUpStageNotify(timestamp: Long, packet: OperationIdFlagPacket)

        fun onDefaultBannedNotify(timestamp: Long, packet: DefaultSettingPacket)

        fun onMuteNotify(timestamp: Long, packet: OperationReplyPacket)

        fun onTripleId(packet: TripleIdPacket)

        fun onClassRoomInit(packet: ClassRoomInitPacket)

        fun onEnterNotify(packet: EnterNotifyPacket)

        fun onUserList(packet: UserListReceived)

        fun onRecordState(packet: RecordStateReceived)

        fun onMemberList(packet: MemberListReceived)

        fun onMemberBasic(packet: CrMemberBasicReceived)

        fun onEditorAntMove(packet: EditorAntMoveReceived)

        fun onLongQuintet(packet: LongQuintetReceived)

        fun onTimestampedRecord(packet: TimestampedRecordReceived)

    }
    // endregion
}
