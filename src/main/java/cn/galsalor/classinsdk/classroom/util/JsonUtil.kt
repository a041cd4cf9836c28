/*
 * Converts objects to and from JSON through one shared Gson instance; fromJson of null returns
 * null.
 */
package cn.galsalor.classinsdk.classroom.util

import com.google.gson.Gson

object JsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun toJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> fromJson(json: String?, type: Class<T>): T? = gson.fromJson(json, type)
}
