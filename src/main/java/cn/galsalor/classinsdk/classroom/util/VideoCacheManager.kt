/*
 * Holds one app-wide video caching proxy. init builds it and getProxyServer returns it, or null
 * before init; shutdown stops it but leaves the reference in place.
 */
package cn.galsalor.classinsdk.classroom.util

import android.content.Context

import com.eeo.video_cache.HttpProxyCacheServer
import com.eeo.video_cache.file.TotalSizeLruDiskUsage

import java.io.File

object VideoCacheManager {
    private var proxyServer: HttpProxyCacheServer? = null

    fun getProxyServer(): HttpProxyCacheServer? = proxyServer

    fun init(context: Context) {
        proxyServer = buildProxyServer(context)
    }

    fun buildProxyServer(context: Context): HttpProxyCacheServer {
        // 1024³ bytes; once the directory's total size passes this, files are evicted least
        // recently used first.
        val cacheSize = 1024L * 1024L * 1024L // 1GB 缓存上限
        val cacheDir =
            FileUtils.getDir(context, "Document") ?: File(context.externalCacheDir, "Document")
        return HttpProxyCacheServer.Builder(context)
            .cacheDirectory(cacheDir)
            .diskUsage(TotalSizeLruDiskUsage(cacheSize))
            .maxCacheSize(cacheSize)
            .build()
    }

    fun shutdown() {
        proxyServer?.shutdown()
    }
}
