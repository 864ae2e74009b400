/*
 * Gives the SDK one shared OkHttp client, built by OkHttpUtil from the application context when
 * Init first creates the single instance. getInstance returns null until then.
 */
package cn.elbefen.sysdk.Service;

import cn.elbefen.declare.api.IApplication;
import cn.elbefen.declare.api.INetService;
import cn.elbefen.framework.network.utils.OkHttpUtil;

import okhttp3.OkHttpClient;

public class NetService implements INetService {
    private IApplication mApp;
    private  OkHttpClient mHttpClient;
    private NetService(IApplication app)
    {
        mApp = app;
        mHttpClient = OkHttpUtil.getOkHttpClient(mApp.getApplication().getApplicationContext());
    }
    private static NetService mService = null;
    public  static NetService Init(IApplication app)
    {
        // Later calls keep the first client and ignore their argument.
        if(null == mService)
        {
            mService = new NetService(app);
        }
        return getInstance();
    }
    public  static NetService getInstance()
    {
        return  mService;
    }

    @Override
    public OkHttpClient getOkHttpClient() {
        return mHttpClient;
    }

}
