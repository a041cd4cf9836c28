/*
 * Lazily formats a live-video log message from the user id and the video data's toString.
 */
package cn.galsalor.classinsdk.classroom.animation

import cn.galsalor.protocol.model.CrMediaVideoData

internal class LiveVideoLog(private val userId: Long, private val videoData: CrMediaVideoData) : () -> String{
    override fun invoke(): String {
        return "received user $userId live video data $videoData"
    }
}
