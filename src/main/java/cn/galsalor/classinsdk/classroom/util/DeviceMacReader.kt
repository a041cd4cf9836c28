package cn.galsalor.classinsdk.classroom.util

import android.content.Context
import java.net.NetworkInterface

/**
 * The device's Wi-Fi MAC address as text; Android 6 and later hide it, so "02:00:00:00:00:00" when none is readable.
 */
object DeviceMacReader {
    private const val HIDDEN_MAC = "02:00:00:00:00:00"

    @JvmStatic
    fun getMac(context: Context?): String {
        val address = try {
            NetworkInterface.getByName("wlan0")?.hardwareAddress
        } catch (e: Exception) {
            null
        }
        return address?.joinToString(":") { String.format("%02x", it) } ?: HIDDEN_MAC
    }

    @JvmStatic
    fun readMac(context: Context?): String = getMac(context)

    @JvmStatic
    fun read(context: Context?): String = getMac(context)
}
