/*
 * Appends source and version fields to outgoing form and multipart bodies before the request goes
 * on down the chain; other body types and requests without a body pass through unchanged.
 */
package cn.galsalor.classinsdk.classroom.network

import cn.galsalor.logic.SdkFacade

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response

class SourceVersionInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // Read on every request, so a change to the configured version takes effect on the next
        // call.
        val version = SdkFacade.config.version
        var request = chain.request()
        val requestBody = request.body()
        // A FormBody cannot be edited in place, so each existing name/value pair is copied into a
        // new builder in order and the two new fields are added after them.
        if (requestBody is FormBody) {
            val newBuilder = FormBody.Builder()
            for (i in 0 until requestBody.size()) {
                newBuilder.addEncoded(requestBody.name(i), requestBody.value(i))
            }
            val modifiedBody = newBuilder
                .addEncoded("source", "4")
                .addEncoded("version", version)
                .build()
            // The rebuilt request is always sent as POST with the new body.
            request = request.newBuilder().post(modifiedBody).build()
        } else if (requestBody is MultipartBody) {
            // Each part is copied across unchanged, and setType below replaces the builder's
            // default mixed subtype with form-data.
            val newBuilder = MultipartBody.Builder()
            for (i in 0 until requestBody.size()) {
                newBuilder.addPart(requestBody.part(i))
            }
            val modifiedBody = newBuilder
                .addFormDataPart("source", null, RequestBody.create(MediaType.parse("text/plain"), "4"))
                .addFormDataPart("version", null, RequestBody.create(MediaType.parse("text/plain"), version))
                .setType(MediaType.parse("multipart/form-data")!!)
                .build()
            request = request.newBuilder().post(modifiedBody).build()
        }
        val response = chain.proceed(request)
        return response
    }
}
