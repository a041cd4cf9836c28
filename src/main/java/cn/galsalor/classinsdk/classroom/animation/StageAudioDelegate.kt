/*
 * Bridges the audio recorder to the stage controller: recorded chunks are forwarded only while the
 * local member is on stage, unmuted and with the mic enabled, and mic levels go to that member's
 * own live view.
 */
package cn.galsalor.classinsdk.classroom.animation

import cn.galsalor.classinsdk.classroom.commonview.EEOLiveView
import cn.galsalor.classinsdk.classroom.model.isOnStage
import cn.galsalor.protocol.model.CrMemberInfo
import com.eeo.audiotoolkit.IAudioRecordDelegate

/**
 * 仅用于主讲台上的人员录制语音
 *
 */
class StageAudioDelegate(private val owner: StageVoiceController) : IAudioRecordDelegate{
    override fun sendData(data: ByteArray): Boolean {
        val selfKey = owner.selfKey
        val self = owner.stageMembers[selfKey] as CrMemberInfo?
        val canVoice = self?.isOnStage() ?: false
        if (!owner.muted && owner.micEnabled && canVoice) {
            owner.sendVoiceData(data)
        }
        // Returns true whether or not the data was sent.
        return true
    }

    override fun setMicphoneVolume(vol: Float) {
        val selfKey = owner.selfKey
        if (owner.liveViews.containsKey(selfKey))
            (owner.liveViews[selfKey]!! as EEOLiveView).setMicVolume(vol)
    }
}
