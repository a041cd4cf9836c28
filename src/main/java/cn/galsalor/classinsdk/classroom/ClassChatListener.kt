package cn.galsalor.classinsdk.classroom

import cn.galsalor.classinsdk.classroom.clouddisk.SessionPopupWindow
import cn.galsalor.classinsdk.classroom.model.EEOMessage
import cn.galsalor.classinsdk.classroom.model.SessionMessage
import cn.galsalor.classinsdk.classroom.util.MessageFactory
import cn.galsalor.logic.SdkFacade
import cn.galsalor.logic.events.EventDispatcher
import cn.galsalor.protocol.model.CrImEmoteData
import cn.galsalor.protocol.model.CrImTextData

/**
 * The class chat: a text from the room (the header's timestamp carries the sender's uid) becomes a session
 * message, kept by the activity and shown in the session window; a text sent from the window goes to the room
 * and is shown too. Emotes and pictures are not shown.
 */
internal class ClassChatListener(private val activity: ClassRoomActivity) : EventDispatcher.StateListener,
    SessionPopupWindow.ChatInputListener {

    override fun onText(timestamp: Long, data: CrImTextData) {
        show(MessageFactory.createMessage(timestamp, data))
    }

    override fun onEmote(timestamp: Long, data: CrImEmoteData) {
    }

    override fun onSend(content: String) {
        if (content.isBlank()) return
        val message = MessageFactory.createTextMessage(content)
        SdkFacade.roomManager.sendTextMessage(SdkFacade.core.msgEngine, MessageFactory.toTextData(message))
        show(message)
    }

    override fun onPhotoSelect() {
    }

    private fun show(message: EEOMessage) {
        val row = SessionMessage(message)
        val window = activity.sessionWindow
        if (window != null) window.addMessage(row) else activity.chatMessages.add(row)
    }
}
