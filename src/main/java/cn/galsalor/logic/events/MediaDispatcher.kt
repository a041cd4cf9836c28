/*
 * Sends packets out by command id: one id makes the manager send a handshake, and four ids pass
 * received or published audio or video payloads, with the header timestamp, to every
 * MediaListener. The listeners sit in one Observable that addListener and removeListener change
 * and accept reads.
 */
package cn.galsalor.logic.events

import app.obvotix.ObvoTixManager
import app.net.message.AudioDataPacket
import app.net.message.VideoDataResponse
import cn.galsalor.obvotix.mina.protocol.MinaBody
import cn.galsalor.obvotix.mina.protocol.PacketFilter
import cn.galsalor.obvotix.mina.protocol.PacketHeader
import cn.galsalor.logic.utils.Observable
import cn.galsalor.protocol.model.CrMediaAudioData
import cn.galsalor.protocol.model.CrMediaVideoData

class MediaDispatcher : PacketFilter {

    private val listeners = Observable<MediaListener>()

    override fun accept(engine: ObvoTixManager, header: PacketHeader, body: MinaBody): Boolean {
        when (header.commandId) {
            67436578 -> engine.sendHandshake()
            67436592 -> {
                // The body is cast inside the lambda, so the cast runs once per notified listener
                // and a body of another type throws ClassCastException out of accept.
                listeners.notify { listener -> listener.onAudioReceived(header.timestamp, (body as AudioDataPacket).data) }
            }
            67436593 -> {
                listeners.notify { listener -> listener.onVideoReceived(header.timestamp, (body as VideoDataResponse).data) }
            }
            67436594 -> {
                listeners.notify { listener -> listener.onAudioPublished(header.timestamp, (body as AudioDataPacket).data) }
            }
            67436595 -> {
                listeners.notify { listener -> listener.onVideoPublished(header.timestamp, (body as VideoDataResponse).data) }
            }
        }
        // False for every id, handled or not, so the packet is never consumed.
        return false
    }

    fun addListener(listener: MediaListener) {
        listeners.addObserver(listener)
    }

    fun removeListener(listener: MediaListener) {
        // Removes every entry whose get() is this same instance, compared by identity, not
        // equality.
        listeners.removeAll { it.get() === listener }
    }

    interface MediaListener: Observable.Observer {
        fun onAudioReceived(timestamp: Long, audioData: CrMediaAudioData)
        fun onAudioPublished(timestamp: Long, audioData: CrMediaAudioData)
        fun onVideoReceived(timestamp: Long, videoData: CrMediaVideoData)
        fun onVideoPublished(timestamp: Long, videoData: CrMediaVideoData)
    }

}
