package cn.galsalor.classinsdk.classroom.util

import android.content.Context

/**
 * The language the app shows, e.g. "zh" or "en".
 */
object LanguageUtils {
    @JvmStatic
    fun getLanguage(context: Context?): String? = context?.resources?.configuration?.locale?.language
}
