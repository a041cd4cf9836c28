package cn.galsalor.classinsdk

import android.content.pm.ApplicationInfo
import android.os.Build

/**
 * Facts the classroom reports about the app and device, and whether the evaluation page follows a class
 * (ClassroomSession.flagEnabled, set by closeClassroom).
 */
object AppConfig {
    @JvmStatic
    fun isDebug(): Boolean = (ClassroomSession.appContext?.applicationInfo?.flags ?: 0) and ApplicationInfo.FLAG_DEBUGGABLE != 0

    @JvmStatic
    fun getDeviceName(): String = Build.MODEL

    @JvmStatic
    fun getSystemVersion(): String = "Android ${Build.VERSION.RELEASE}"

    @JvmStatic
    fun getAppVersion(): String = cn.galsalor.logic.SdkConfig.version

    @JvmStatic
    fun isEvaluationEnabled(): Boolean = ClassroomSession.flagEnabled
}
