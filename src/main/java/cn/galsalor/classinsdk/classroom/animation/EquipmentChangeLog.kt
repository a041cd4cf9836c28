/*
 * Lazily formats an equipment-change log message, identifying the user by the packet's startTime
 * field.
 */
package cn.galsalor.classinsdk.classroom.animation

import app.net.message.LongQuintetReceived

internal class EquipmentChangeLog(private val userInfo : LongQuintetReceived) : () -> String {
    override fun invoke(): String {
        return "user ${userInfo.startTime} equipments changed"
    }

}
