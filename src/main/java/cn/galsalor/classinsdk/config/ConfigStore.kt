/*
 * Keeps the classroom's settings as strings in one private SharedPreferences file, with objects
 * turned into JSON by Gson. Objects stored through save use their runtime class name as the key,
 * so load with the same class finds them, and only one value per class is kept. Download records
 * and skin cache entries use keys with a fixed prefix instead. The settings and pen-config methods
 * are the same class-keyed store under other names.
 */
package cn.galsalor.classinsdk.config

import android.content.Context
import cn.galsalor.classinsdk.classroom.model.DownloadFileBean
import com.google.gson.Gson
import java.util.Locale

/**
 * The classroom's saved settings in one SharedPreferences file: objects as JSON under their class name or key.
 */
object ConfigStore {
    private const val FILE = "classroom_config"
    private val gson = Gson()

    private fun prefs(context: Context) = context.getSharedPreferences(FILE, Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(context: Context, key: String): String? = prefs(context).getString(key, null)

    @JvmStatic
    fun putString(context: Context, key: String, value: String?) {
        // apply updates memory at once and writes to disk later, so a getString right after sees
        // the new value; a null value removes the key.
        prefs(context).edit().putString(key, value).apply()
    }

    @JvmStatic
    fun <T> load(context: Context, type: Class<T>): T? = getString(context, type.name)?.let { gson.fromJson(it, type) }

    @JvmStatic
    fun save(context: Context, value: Any) = putString(context, value.javaClass.name, gson.toJson(value))

    @JvmStatic
    fun <T> loadSettings(context: Context, type: Class<T>): T? = load(context, type)

    @JvmStatic
    fun saveSettings(context: Context, value: Any) = save(context, value)

    @JvmStatic
    fun <T> loadPenConfig(context: Context, type: Class<T>): T? = load(context, type)

    @JvmStatic
    fun savePenConfig(context: Context, value: Any) = save(context, value)

    @JvmStatic
    fun getDownloadFile(context: Context, name: String): DownloadFileBean? =
        getString(context, "download_$name")?.let { gson.fromJson(it, DownloadFileBean::class.java) }

    @JvmStatic
    fun saveDownloadFile(context: Context, name: String, file: DownloadFileBean) = putString(context, "download_$name", gson.toJson(file))

    @JvmStatic
    fun getSkinCache(context: Context, skinId: Int): String? = getString(context, "skin_$skinId")

    @JvmStatic
    fun putSkinCache(context: Context, skinId: Int, value: String?) = putString(context, "skin_$skinId", value)

    /** The app's language, e.g. "zh" or "en". */
    @JvmStatic
    fun getLanguage(context: Context): String = context.resources.configuration.locale?.language ?: Locale.getDefault().language

    @JvmStatic
    fun getKeySetLanguage(context: Context): String = getLanguage(context)
}
