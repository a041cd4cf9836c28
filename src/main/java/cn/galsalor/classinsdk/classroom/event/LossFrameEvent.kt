package cn.galsalor.classinsdk.classroom.event

/**
 * Posted on EventBus when media frames are lost; data is the LossFrame.
 */
class LossFrameEvent(val type: Event, val data: Any?) {
    enum class Event {
        LOSS_AUDIO_FRAME, LOSS_VIDEO_FRAME, LOSS_SHARE_AUDIO_FRAME, LOSS_SHARE_VIDEO_FRAME
    }
}
