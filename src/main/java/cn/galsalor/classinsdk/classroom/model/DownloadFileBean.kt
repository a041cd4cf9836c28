package cn.galsalor.classinsdk.classroom.model

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * One file of the award animation list on the CDN host: name, address (a local path once downloaded) and MD5.
 */
class DownloadFileBean {
    var name: String = ""
    var imageUrl: String = ""
    var md5: String = ""

    companion object {
        /** The list file's JSON array. */
        @JvmStatic
        fun parseFile(content: String?): List<DownloadFileBean> =
            Gson().fromJson(content ?: "[]", object : TypeToken<List<DownloadFileBean>>() {}.type) ?: emptyList()
    }
}
