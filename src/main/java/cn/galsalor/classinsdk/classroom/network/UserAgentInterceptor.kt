/*
 * Sets the User-Agent header from UserAgentHolder on every request, then passes the request down
 * the chain.
 */
package cn.galsalor.classinsdk.classroom.network

import cn.galsalor.classinsdk.classroom.util.UserAgentHolder

import okhttp3.Interceptor
import okhttp3.Response

class UserAgentInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        // header() replaces any User-Agent already present instead of adding a second one.
        val newRequest = originalRequest.newBuilder()
            .header("User-Agent", UserAgentHolder.USER_AGENT)
            .build()
        return chain.proceed(newRequest)
    }
}
