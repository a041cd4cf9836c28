/*
 * Turns message acknowledgement, text and emote packets into callbacks. accept picks a branch by
 * command id, casts the body and notifies every observer in the matching Observable. The two
 * registries are separate, so acknowledgement listeners never see text or emote events. Other
 * commands are ignored.
 */
package cn.galsalor.logic.events

import app.obvotix.ObvoTixManager
import app.net.message.EmoteDataPacket
import app.net.message.ImMessageAckListReceived
import app.net.message.TextDataPacket
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketFilter
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.logic.utils.Observable
import cn.galsalor.protocol.model.CrImEmoteData
import cn.galsalor.protocol.model.CrImTextData
import cn.galsalor.protocol.model.ImMessageAck

/**
 * 文本、表情与消息回执类的包
 * 文本与表情类的包，将接收并进行解析后，交由相应观察者处理
 */
@Suppress("UNCHECKED_CAST")
class EventDispatcher : PacketFilter {

    private val emoteTextListeners = Observable<StateListener>()
    private val ackListeners = Observable<ErrorListener>()

    /**
     * Each body must have the type its command id implies, because the as cast throws
     * ClassCastException otherwise. false is returned for every command, handled or not.
     */
    override fun accept(engine: ObvoTixManager, header: PacketHeader, body: MinaBody): Boolean {
        when (header.commandId) { // 根据指令的CMD识别
            32769 -> { // IM消息回执
                // Listeners receive the new list built by toMutableList rather than ackList
                // itself.
                ackListeners.notify { it.onAck((body as ImMessageAckListReceived).ackList.toMutableList()) }
            }
            67371170 -> { // 文本
                // header.timestamp is passed along with the parsed data.
                emoteTextListeners.notify { it.onText(header.timestamp, (body as TextDataPacket).data) }
            }
            67371171 -> { // 表情
                // Emotes go to the same StateListener set as text and carry the same header
                // timestamp.
                emoteTextListeners.notify { it.onEmote(header.timestamp, (body as EmoteDataPacket).data) }
            }

        }
        return false
    }

    interface StateListener : Observable.Observer {
        fun onEmote(timestamp: Long, data: CrImEmoteData)
        fun onText(timestamp: Long, data: CrImTextData)
    }

    interface ErrorListener : Observable.Observer {
        fun onAck(ackList: MutableList<ImMessageAck>)
    }


    /**
     * 添加关于文本和表情信息的监听
     */
    fun addEmoteTextListener(listener: StateListener) {
        emoteTextListeners.addObserver(listener)
    }

    /**
     * 添加关于信息回执的监听
     */
    fun addAckListener(listener: ErrorListener) {
        ackListeners.addObserver(listener)
    }

}
