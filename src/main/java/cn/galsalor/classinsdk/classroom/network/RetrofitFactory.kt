package cn.galsalor.classinsdk.classroom.network

import cn.galsalor.classinsdk.ClassroomSession
import com.google.gson.Gson
import java.lang.reflect.Type
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

/**
 * Retrofit for the classroom's HTTP API on the current home page host (the best CDN node once measured); answers
 * are JSON read with Gson.
 */
class RetrofitFactory(client: OkHttpClient?) {
    val retrofit: Retrofit = Retrofit.Builder()
        .baseUrl(ClassroomSession.homePageUrl)
        .client(client ?: OkHttpClient())
        .addConverterFactory(ScalarsConverterFactory.create())
        .addConverterFactory(GsonBodies)
        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        .build()

    private object GsonBodies : Converter.Factory() {
        private val gson = Gson()

        override fun responseBodyConverter(type: Type, annotations: Array<out Annotation>, retrofit: Retrofit): Converter<ResponseBody, *> =
            Converter<ResponseBody, Any> { body -> body.use { gson.fromJson<Any>(it.charStream(), type) } }
    }
}
