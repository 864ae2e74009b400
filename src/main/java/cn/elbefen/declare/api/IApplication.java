package cn.elbefen.declare.api;

import android.app.Application;

/**
 * Implemented by the app's Application. Gives every area the process-wide services.
 */
public interface IApplication {
    Application getApplication();

    ILoginService getLoginService();

    IAppInfoService getAppInfoService();

    INetService getNetService();

    IResourceService getResourceService();

    iAppPackageInfo getPackageInfo();
}
