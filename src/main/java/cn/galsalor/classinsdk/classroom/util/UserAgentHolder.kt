package cn.galsalor.classinsdk.classroom.util

import android.os.Build

/**
 * The User-Agent of the classroom's HTTP requests.
 */
object UserAgentHolder {
    @JvmField
    val USER_AGENT = "ClassIn Android ${Build.VERSION.RELEASE} ${Build.MODEL}"
}
