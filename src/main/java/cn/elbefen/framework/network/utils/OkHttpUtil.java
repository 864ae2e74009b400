/*
 * Lazily builds one shared OkHttpClient with a cookie jar persisted in shared preferences and two
 * application interceptors. Both interceptors are also exposed as public static fields so other
 * code can adjust them, for example by setting the tenant id on the header interceptor. These
 * fields stay null until getOkHttpClient has run once.
 */
package cn.elbefen.framework.network.utils;

import android.content.Context;

import cn.elbefen.framework.network.common.HttpBaseHeaderInterceptor;
import cn.elbefen.framework.network.common.ResponseInterceptor;
import cn.elbefen.sso.model.cookiejar.ClearableCookieJar;
import cn.elbefen.sso.model.cookiejar.PersistentCookieJar;
import cn.elbefen.sso.model.cookiejar.cache.SetCookieCache;
import cn.elbefen.sso.model.cookiejar.persistence.SharedPrefsCookiePersistor;

import okhttp3.OkHttpClient;

public class OkHttpUtil {
    private static OkHttpClient sOkHttpClient;
    public static ResponseInterceptor responseInterceptor;
    public static HttpBaseHeaderInterceptor tokenHeaderInterceptor;


    public static OkHttpClient getOkHttpClient(Context context) {
        // The check is repeated inside the lock so that two threads racing on first use build only
        // one client. The context matters only on that first build, and only its application
        // context is kept.
        if (sOkHttpClient == null) {
            synchronized (OkHttpUtil.class) {
                if (sOkHttpClient == null) {
                    ClearableCookieJar cookieJar =
                        new PersistentCookieJar(new SetCookieCache(), new SharedPrefsCookiePersistor(context.getApplicationContext()));
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                        .cookieJar(cookieJar);

                    responseInterceptor = new ResponseInterceptor();
                    tokenHeaderInterceptor = new HttpBaseHeaderInterceptor();

                    // OkHttp runs application interceptors in the order they are added, so the
                    // response interceptor sits outside the header interceptor. It gets the
                    // request before the headers are added and sees the response last.
                    builder.addInterceptor(responseInterceptor);
                    builder.addInterceptor(tokenHeaderInterceptor);
                    sOkHttpClient = builder.build();
                }
            }
        }
        return sOkHttpClient;
    }

}
