/*
 * Keeps one name tile per member in a horizontal strip and routes each member's media to that
 * member's tile. The constructor adds the strip to the container and registers with the media
 * dispatcher, and only release unregisters it. setMembers and the enter and leave packets add and
 * remove tiles by uid, ignoring duplicates. Incoming audio and video are looked up in liveViews by
 * the header's timestamp, so media for a member without a tile is dropped. Camera, mic, mute,
 * mirror and facing are only recorded here.
 */
package cn.galsalor.classinsdk.classroom.animation

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import app.net.message.CrDefaultSettingFlaggedReceived
import app.net.message.CrMemberBasicReceived
import app.net.message.EnterNotifyPacket
import app.net.message.LongQuintetReceived
import app.net.message.OperationIdFlagPacket
import app.net.message.OperationQueryPacket
import app.net.message.OperationReplyPacket
import cn.galsalor.classinsdk.ClassroomSession
import cn.galsalor.classinsdk.classroom.commonview.EEOLiveView
import cn.galsalor.classinsdk.classroom.model.ScreenShare
import cn.galsalor.classinsdk.classroom.model.isOnStage
import cn.galsalor.logic.DataDepot
import cn.galsalor.logic.SdkFacade
import cn.galsalor.logic.events.MediaDispatcher
import cn.galsalor.protocol.model.CrMediaAudioData
import cn.galsalor.protocol.model.CrMediaVideoData
import cn.galsalor.classinsdk.classroom.model.WebCamData
import cn.galsalor.classinsdk.classroom.model.WebCamGlobalData
import cn.galsalor.protocol.model.CrDefaultSettingInfo
import cn.galsalor.protocol.model.CrMemberInfo
import cn.galsalor.protocol.model.Palette

/**
 * The video strip: one tile per member in the room, in order of arrival. Camera and microphone capture and video
 * rendering are plain stand-ins: a tile shows the member's name, and the camera/mic switches are kept as state.
 * It listens to the media server's packets: a member's voice and video go to that member's live tile.
 */
class StageVoiceController(
    private val activity: Activity,
    private val container: FrameLayout,
    private val layoutSizes: IntArray,
    private val identity: Byte
) : MediaDispatcher.MediaListener {
    private val strip = LinearLayout(activity)
    /**
     * Insertion-ordered, so memberIds and getVideoIndex list tiles in the order they were first
     * added.
     */
    private val tiles = LinkedHashMap<Long, TextView>()
    var cameraOpen = false
        private set
    var micEnabled = true
        private set
    var muted = false
        private set
    var mirror = false
        private set
    /**
     * Starts at 1, and setCameraFacing stores any value as given.
     */
    var cameraFacing = 1
        private set
    val handsUp = mutableSetOf<Long>()

    /** The local member's uid, the members on stage, and the live tiles by uid. */
    val selfKey: Long
        get() = DataDepot.loginId
    val stageMembers = mutableMapOf<Long, CrMemberInfo>()
    val liveViews = mutableMapOf<Long, EEOLiveView>()
    /**
     * Goes up by one with each voice packet sent, starting at 0, and is not reset here.
     */
    private var audioSequence = 0
    val sharingScreen = mutableSetOf<Long>()

    init {
        strip.orientation = LinearLayout.HORIZONTAL
        container.addView(strip)
        SdkFacade.addMediaListener(this)
    }

    fun getContainer(): FrameLayout = container

    fun setMembers(members: List<CrMemberInfo>) {
        // Stage membership and tiles are filled separately. An on-stage member is recorded even
        // when offline, and only members whose online flag is non-zero get a tile. Nothing is
        // removed, so a repeated call keeps earlier entries.
        members.filter { it.isOnStage() }.forEach { stageMembers[it.uid] = it }
        members.filter { it.online.toInt() != 0 }.forEach { addTile(it.uid, it.nickname) }
    }

    private fun addTile(uid: Long, name: String) {
        // A uid already shown keeps its first tile and name.
        if (tiles.containsKey(uid)) return
        val tile = TextView(activity)
        tile.text = name
        tiles[uid] = tile
        // The tile goes inside its live view and the live view goes into the strip, so removing
        // the live view from the strip takes the tile with it.
        liveViews[uid] = EEOLiveView(activity).also { it.addView(tile); strip.addView(it) }
    }

    private fun removeTile(uid: Long) {
        tiles.remove(uid)
        // Removing an unknown uid does nothing.
        liveViews.remove(uid)?.let { strip.removeView(it) }
    }

    /** The header's timestamp is the sender's uid. */
    override fun onAudioReceived(timestamp: Long, audioData: CrMediaAudioData) {
        liveViews[timestamp]?.playVoice(audioData.data)
    }

    override fun onVideoReceived(timestamp: Long, videoData: CrMediaVideoData) {
        liveViews[timestamp]?.showVideo(videoData.data)
    }

    override fun onAudioPublished(timestamp: Long, audioData: CrMediaAudioData) {}

    override fun onVideoPublished(timestamp: Long, videoData: CrMediaVideoData) {}

    val memberIds: List<Long>
        get() = tiles.keys.toList()

    /**
     * Returns -1 for a uid without a tile, for example after that member has left.
     */
    fun getVideoIndex(uid: Long): Int = tiles.keys.indexOf(uid)

    /** Where the member's video tile is on screen, or null when the member has none. */
    fun getVideoView(uid: Long): IntArray? = tiles[uid]?.let { tile -> IntArray(2).also { tile.getLocationOnScreen(it) } }

    fun onEnterNotify(packet: EnterNotifyPacket) = addTile(packet.notifyData.uid, packet.notifyData.nickname)

    fun onMemberLeave(packet: CrMemberBasicReceived) = removeTile(packet.member.uid)

    fun onEquipmentNotify(packet: LongQuintetReceived) {}

    fun onHandsUp(palette: Palette) {
        if (palette.size > 0) handsUp.add(palette.boundUid) else handsUp.remove(palette.boundUid)
    }

    fun updateScreenShare(uid: Long, screenShare: ScreenShare) {
        // Any non-zero share state counts as sharing.
        if (screenShare.state != 0) sharingScreen.add(uid) else sharingScreen.remove(uid)
    }

    fun updateIdentity(uid: Long, identity: Byte) {}

    fun updateWebCam(data: WebCamData) {}

    fun updateWebCamGlobal(data: WebCamGlobalData) {}

    fun onDefaultSettingFlagged(packet: CrDefaultSettingFlaggedReceived) {}

    fun updateDefaultSetting(info: CrDefaultSettingInfo) {}

    fun onOperationReply(packet: OperationReplyPacket) {}

    fun onOperationIdFlag(packet: OperationIdFlagPacket) {}

    fun onOperationQuery(packet: OperationQueryPacket) {}

    fun resetStage() {
        // Only the hand-up set is cleared; stage members and tiles stay.
        handsUp.clear()
    }

    fun openCamera(): Boolean {
        cameraOpen = true
        return true
    }

    fun closeCamera() {
        cameraOpen = false
    }

    fun setMirror(mirror: Boolean) {
        this.mirror = mirror
    }

    fun setCameraFacing(facing: Int) {
        cameraFacing = facing
    }

    fun setMicEnabled(enabled: Boolean) {
        micEnabled = enabled
    }

    fun mute() {
        muted = true
    }

    fun unmute() {
        muted = false
    }

    /** The local microphone's audio, sent to the media server. */
    fun sendVoiceData(data: ByteArray) {
        // Each packet carries the next sequence number and the session's class id. Because of the
        // post-increment, the first packet sends 0.
        SdkFacade.roomManager.sendAudioData(SdkFacade.core.mediaTcpEngine, audioSequence++, CrMediaAudioData(ClassroomSession.cid, 0, data))
    }

    fun release() {
        // Unregisters from the media dispatcher. stageMembers, handsUp and sharingScreen are left
        // as they are.
        SdkFacade.removeMediaListener(this)
        tiles.clear()
        liveViews.clear()
        strip.removeAllViews()
    }
}
