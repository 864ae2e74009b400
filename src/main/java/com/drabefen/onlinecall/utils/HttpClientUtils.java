/*
 * Builds one shared OkHttpClient with connection retry, fixed timeouts and a logging interceptor,
 * and uses it to create Retrofit service proxies for a given base URL. The singleton is created
 * the first time getInstance is called, and its constructor builds the client straight away. Each
 * createApi call derives its builder from the Retrofit built by the previous call, so the RxJava2
 * and Gson setup is kept, then sets the new base URL. The stored Retrofit therefore always
 * reflects the most recent base URL.
 */
package com.drabefen.onlinecall.utils;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpClientUtils {

    private OkHttpClient okHttpClient;

    private Retrofit retrofit;

    /**
     * The nested holder is initialised only on the first getInstance call, and JVM class
     * initialisation guarantees the instance is constructed once even across threads.
     */
    private static class Holder {
        private static final HttpClientUtils INSTANCE = new HttpClientUtils();
    }

    private HttpClientUtils() {
        initHttpClient();
    }

    public static HttpClientUtils getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * The null check makes a second call a no-op, so the client is built at most once per
     * instance.
     */
    private synchronized void initHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();

            // 超时配置
            httpBuilder.retryOnConnectionFailure(true);
            httpBuilder.connectTimeout(15, TimeUnit.SECONDS);
            httpBuilder.writeTimeout(20, TimeUnit.SECONDS);
            httpBuilder.readTimeout(20, TimeUnit.SECONDS);
            // 添加http log 拦截器
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor((msg) -> Log.i("HST_HTTP", msg));
            // BODY level writes the headers and full bodies of every request and response to
            // logcat under the HST_HTTP tag, only when that tag is enabled for VERBOSE logging.
            loggingInterceptor.setLevel(Log.isLoggable("HST_HTTP", Log.VERBOSE)
                    ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
            httpBuilder.addInterceptor(loggingInterceptor);

            okHttpClient = httpBuilder.build();
        }
    }

    public synchronized OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    /**
     * Example: a first call with base URL A starts a fresh builder and adds the RxJava2 and Gson
     * factories. A later call with B copies that setup from the Retrofit built for A and replaces
     * only the URL. Retrofit rejects a base URL whose path does not end in '/'.
     */
    public synchronized <T> T createApi(Class<T> clazz, String baseUrl) {
        Retrofit.Builder retrofitBuilder;
        if (retrofit == null) {
            retrofitBuilder = new Retrofit.Builder();
            // 添加RxJava2支持
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            // 添加Gson转换器
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        } else {
            retrofitBuilder = retrofit.newBuilder();
        }
        retrofitBuilder.baseUrl(baseUrl);
        // The shared client is set on every build, so every proxy shares one connection pool and
        // interceptor chain.
        retrofitBuilder.client(okHttpClient);
        retrofit = retrofitBuilder.build();
        return retrofit.create(clazz);
    }
}
