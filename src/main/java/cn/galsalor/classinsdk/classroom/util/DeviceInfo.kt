/*
 * Exposes the MAC reader as a property and reports the hardware name from Build.HARDWARE.
 */
package cn.galsalor.classinsdk.classroom.util

import android.os.Build

/**
 * Device facts the classroom reports.
 */
object DeviceInfo {
    val DeviceMacReader = cn.galsalor.classinsdk.classroom.util.DeviceMacReader

    @JvmStatic
    fun getCpuInfo(): String = Build.HARDWARE
}
