/*
 * Supplies one process-wide ApiService built on a single Retrofit and OkHttpClient. Each object
 * sits in a static holder class, so it is created lazily and only once, and JVM class
 * initialization makes that thread-safe. The first getApiService() call initializes ServiceHolder,
 * which pulls in RetrofitHolder and then OkHttpHolder.
 */
package com.dramevel.koo_core.net;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RetrofitProvider {

    // 使用Holder的静态初始化实现线程安全的单例模式
    @NBSInstrumented
    private static final class OkHttpHolder {

        private static final OkHttpClient client;

        static {
            final OkHttpClient.Builder builder =
                    new OkHttpClient.Builder().connectTimeout(60, TimeUnit.SECONDS);
            // The instanceof test is true for this builder, so the client always comes from
            // NBSOkHttp3Instrumentation.builderInit with the 60-second connect timeout.
            client = !(builder instanceof OkHttpClient.Builder) ? builder.build() : NBSOkHttp3Instrumentation.builderInit((OkHttpClient.Builder)builder);
        }
    }

    private static final class ServiceHolder {
        private static final ApiService service = RetrofitHolder.retrofit.create(ApiService.class);
    }

    private static final class RetrofitHolder {
        private static final Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://www.baidu.com")
                .client(OkHttpHolder.client)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }

    public static ApiService getApiService() {
        return ServiceHolder.service;
    }

}
