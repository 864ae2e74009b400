package cn.elbefen.declare.net;

import cn.elbefen.declare.data.ApplicationImpl;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of every fetcher: builds the Retrofit service of its interface on the shared OkHttp client.
 */
public class FetcherBase {
    private Class<?> mServiceClass;

    public FetcherBase(Class<?> serviceInterface) {
        mServiceClass = serviceInterface;
    }

    /**
     * Built on each call, so the base URL is read at call time (the host can change while the app
     * runs).
     */
    protected Object createService() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(getBaseUrl())
                .client(ApplicationImpl.getIApplication().getNetService().getOkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return retrofit.create(mServiceClass);
    }

    protected String getBaseUrl() {
        return NetConst.getBaseIHApiUrl();
    }
}
