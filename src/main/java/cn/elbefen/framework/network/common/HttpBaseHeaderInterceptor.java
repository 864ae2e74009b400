/*
 * Adds session and device headers to every outgoing OkHttp request. The token, app version, device
 * type and user agent are read fresh from the application's services on each call. Tenant and
 * organisation ids can be pinned through the setters, and they then apply to every later request
 * through this interceptor. The request keeps its method and body; only its headers change.
 */
package cn.elbefen.framework.network.common;

import android.text.TextUtils;

import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.sso.model.UserInfo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加请求头信息
 */
public class HttpBaseHeaderInterceptor implements Interceptor{
    private String mTenantId = "";
    private String mOrgId = "";

    public void setTenantId(String tenantId) {
        mTenantId = tenantId;
    }

    public void setOrgId(String orgId) {
        this.mOrgId = orgId;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = ((UserInfo)ApplicationImpl.getIApplication().getLoginService().getUserInfo()).token;
        String appVersion = ApplicationImpl.getIApplication().getAppInfoService().getAppVersion();
        String deviceType = ApplicationImpl.getIApplication().getAppInfoService().getDeviceType();
        String userAgent = ApplicationImpl.getIApplication().getAppInfoService().getUserAgent();

        // The tenant id falls back in order: the id set through setTenantId, then the logged-in
        // user's tenantId, then NetConst.DEFAULT_TENANT_ID. At each step a null or empty value
        // counts as unset.
        String tenantId = TextUtils.isEmpty(mTenantId) ? ((UserInfo)ApplicationImpl.getIApplication().getLoginService().getUserInfo()).tenantId : mTenantId;
        if (TextUtils.isEmpty(tenantId)) {
            tenantId = NetConst.DEFAULT_TENANT_ID;
        }


        // header() replaces any same-named header already on the request instead of adding a
        // second one. OkHttp rejects null header values, so the token, version, device type, user
        // agent and org id must all be non-null.
        Request original = chain.request();
        // Request customization: add request headers
        Request.Builder requestBuilder = original.newBuilder()
            .header("x-access-token", token)
            .header("app-version", appVersion)
            .header("device-type", deviceType)
            .header("user-agent", userAgent)
            .header("titan-org-id", mOrgId)
            .header("x-tenant-id", tenantId)
            .method(original.method(), original.body());

        Request request = requestBuilder.build();
        return chain.proceed(request);
    }


}
