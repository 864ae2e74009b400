/*
 * Device and build details of the app, reached through IApplication.getAppInfoService.
 */
package cn.elbefen.declare.api;

public interface IAppInfoService {
    int getVersionCode();

    String getAppVersion();

    String getDeviceType();

    String getUserAgent();

    String getPushId();

    String getPackage();
}
