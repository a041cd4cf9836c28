/*
 * Supplies OkHttp clients: one shared instance built lazily and fresh instances with a timeout the
 * caller chooses. Both add the User-Agent and source/version interceptors as application
 * interceptors, in that order. A body-level logging interceptor sits at network level, so the logs
 * show each request after both interceptors have rewritten it.
 */
package cn.galsalor.classinsdk.classroom.network

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

/**
 * 提供OkHttpClient：懒加载的共享实例，或按指定超时新建的实例
 */
object HttpClient {

    /**
     * Built on first access and then reused; connect and read time out after 10 seconds, writes
     * after 30.
     */
    val okHttpClient: OkHttpClient? by lazy {
        OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(SourceVersionInterceptor())
            .hostnameVerifier(ClientHostnameVerifier)
            .addNetworkInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            .build()
    }

    /**
     * Each call builds a new client whose timeout, in milliseconds, applies to connect, read and
     * write alike, e.g. 5000 gives five seconds for each; host names are checked by
     * SystemHostnameVerifier.
     */
    fun createClient(timeout: Long): OkHttpClient {
        val client = OkHttpClient.Builder()
            .connectTimeout(timeout, TimeUnit.MILLISECONDS)
            .readTimeout(timeout, TimeUnit.MILLISECONDS)
            .writeTimeout(timeout, TimeUnit.MILLISECONDS)
            .addInterceptor(UserAgentInterceptor())
            .addInterceptor(SourceVersionInterceptor())
            .hostnameVerifier(SystemHostnameVerifier)
            .addNetworkInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
            .build()
        return client
    }
}
