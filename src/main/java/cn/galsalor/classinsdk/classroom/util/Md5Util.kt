package cn.galsalor.classinsdk.classroom.util

import java.security.MessageDigest

object Md5Util {
    /** Lower-case hex MD5 of the UTF-8 text. */
    @JvmStatic
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { String.format("%02x", it) }
}
