/*
 * Lazily formats a stage-location change log message naming the webcam data's uid.
 */
package cn.galsalor.classinsdk.classroom.animation

import cn.galsalor.classinsdk.classroom.model.WebCamData

internal class StageLocLog(private val  webCamData : WebCamData) : () -> String {
    override fun invoke(): String {
        return "user ${webCamData.uid} stage loc changed"
    }

}
