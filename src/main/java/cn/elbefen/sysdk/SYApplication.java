package cn.elbefen.sysdk;

import android.app.Application;

import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.ugckit.UGCKit;

import cn.elbefen.declare.api.IAppInfoService;
import cn.elbefen.declare.api.IApplication;
import cn.elbefen.declare.api.ILoginService;
import cn.elbefen.declare.api.INetService;
import cn.elbefen.declare.api.IResourceService;
import cn.elbefen.declare.api.iAppPackageInfo;
import cn.elbefen.declare.data.ApplicationImpl;
import cn.elbefen.declare.data.BaseConfigureInfo;
import cn.elbefen.declare.impl.IAppPackageInfoimpl;
import cn.elbefen.declare.net.NetConst;
import cn.elbefen.sysdk.Service.AppInfoService;
import cn.elbefen.sysdk.Service.LoginService;
import cn.elbefen.sysdk.Service.NetService;
import cn.elbefen.sysdk.Service.ResourceService;
import cn.elbefen.third.utils.HstManagerUtils;

/**
 * The app's Application: registers itself as the IApplication of the process and hands out the
 * service singletons. As the meeting module's HstApplication it starts the native meeting core;
 * it also starts the IM kit, UGCKit and the meeting SDK's embedded set-up.
 */
public class SYApplication extends HstApplication implements IApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ApplicationImpl.setIApplication(this);
        // 尽早创建网络客户端, 其拦截器会被直接使用 (OkHttpUtil.tokenHeaderInterceptor)
        NetService.Init(this);
        NetConst.APP_VERSION = getAppInfoService().getAppVersion();
        TUIKit.init(this, BaseConfigureInfo.TRTC_SDK_APP_ID);
        UGCKit.init(this);
        HstManagerUtils.initHstSdk(this);
    }

    @Override
    public Application getApplication() {
        return this;
    }

    @Override
    public ILoginService getLoginService() {
        return LoginService.Init(this);
    }

    @Override
    public IAppInfoService getAppInfoService() {
        return AppInfoService.Init(this);
    }

    @Override
    public INetService getNetService() {
        return NetService.Init(this);
    }

    @Override
    public IResourceService getResourceService() {
        return ResourceService.Init(this);
    }

    @Override
    public iAppPackageInfo getPackageInfo() {
        return IAppPackageInfoimpl.Init(this);
    }
}
