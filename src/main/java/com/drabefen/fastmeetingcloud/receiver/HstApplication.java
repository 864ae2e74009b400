/*
 * Starts the app's process-wide services when Android creates the application. It sets the device
 * platform and initialises the native meeting core with cached login and network parameters. Then,
 * only when external-storage write permission is held, it sets up logging, server config,
 * analytics and crash capture. Lifecycle callbacks keep a weak reference to the foreground
 * activity, and a dynamic receiver listens for connectivity changes. The static instance is
 * assigned at the start of onCreate, so getInstance returns null before that.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.util.Log;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.log.LogCacheTree;
import com.drabefen.log.LogcatTree;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.manager.util.CommonConstants;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.ManifestUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.onlinecall.model.NetParamsManager;
import com.wbtech.ums.UmsAgent;

import java.lang.ref.WeakReference;

public class HstApplication extends BaseApplication {

    private static final String TAG = "HstApplication";
    /**
     * Assigned in onCreate and null until the framework creates the application object.
     */
    private static HstApplication instance;
    /**
     * Becomes true only after init finishes with the storage permission granted; otherwise it
     * stays false.
     */
    public boolean isInitComplete = false;
    /**
     * Weak, so a tracked activity can still be garbage collected; null means nothing is tracked or
     * the tracked activity was destroyed.
     */
    private WeakReference<Activity> currentActivity;
    private NetworkReceiver networkChangeReceiver;
    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Every newly created activity becomes current, even before it is visible.
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            //没有记录的Activity，或前台的为另一个Activity时，更新当前的Activity
            if (null == currentActivity || null != currentActivity.get() && currentActivity.get() != activity) {
                currentActivity = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Cleared only when the destroyed activity is the tracked one, so destroying an older
            // activity in the back stack keeps the newer current one.
            if (null != currentActivity && currentActivity.get() == activity) {
                currentActivity = null;
            }
        }
    };
    private IntentFilter intentFilter;

    public static HstApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the remaining steps so getInstance already returns this object while they
        // run.
        instance = this;
        DevicePlatform.setPlatform(DevicePlatform.Platform.ANDROID);
        initJni();
        init();
        initPhotoError();
        registerActivityLifecycleCallbacks(callbacks);
        registReceiver();

    }

    /**
     * Registers for CONNECTIVITY_ACTION at runtime; the receiver is kept in a field so onTerminate
     * can unregister the same object.
     */
    private void registReceiver() {
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkReceiver();

        registerReceiver(networkChangeReceiver, intentFilter);
    }

    @Override
    public void onTerminate() {
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        super.onTerminate();
    }

    private void initJni() {
        // Loaded first because its server settings decide below how the login parameters are
        // seeded.
        ConfigEntity configEntity = ConfigService.loadConfig("android_server_config", this);
        String appfilePath = getFilesDir().getAbsolutePath() + "/";
        // String.replace swaps every occurrence, e.g. "/data/data/app/files/" becomes
        // "/data/data/app/lib/"; any other "files" in the path is swapped too.
        String componentPath = appfilePath.replace("files", "lib");
        MeetingCore.getInstance().init(componentPath,
                ClientConfigUtils.readConfigToString(this, "config.xml"),
                appfilePath, MeetingCore.MeetingCorePlatform.App);

        // 直接登录参数，要用上次登录的地址和端口号登录
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // A saved default server means no address is forced; otherwise the config's serverIp
        // becomes the last server address for the direct login.
        if (configEntity.isSaveDefaultServer) {
            loginParam.setServerAddr = false;
        } else {
            // 使用上次登录的地址登录
            loginParam.setServerAddr = true;
            loginParam.lastServerAddr = configEntity.serverIp;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParam = ConfConfig.getInstance().readNetworkParam();
        NetParamsManager.getInstance().initNetWorkAsset(this);
        // The port override is switched off before the parameters are cached, so the cached
        // network parameters do not set the server port.
        networkParam.setServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
        ConfConfig.getInstance().setDeviceID(DeviceUtils.getDeviceId(this));
    }


    public void init() {
        // Without the permission every step here is skipped and isInitComplete stays false; a
        // later call can run them once the permission is granted.
        if (PermissionUtils.checkPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            initLogger();
            ServerManager.getInstance().resetServerByLastConfig();
            initUMS();
            initCrashHandle();
            isInitComplete = true;
        }
    }

    private void initCrashHandle() {
        // 初始化崩溃捕获器
        initCrashHandler(true, true, null, createCrashUploadParam());
    }

    /**
     * Errors such as a missing package entry are caught and logged with a fixed message, so
     * application start continues without analytics.
     */
    private void initUMS() {
        try {

            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            PackageManager packageManager = getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA);
            UmsUtils.initUMSData(info.metaData, versionName);

            UmsAgent.setPlatform(DevicePlatform.getPlatformName());

            // 动态设置参数
            UmsAgent.setBaseURL(UmsUtils.getBaseUrl());

            // 设置ums 的debug模式
            UmsAgent.setDebugMode(false);

            // 设置ums上传的策略
            UmsAgent.setDefaultReportPolicy(this, 1);

            UmsAgent.postClientData(this);

        } catch (Exception e) {
            Logger.error(TAG, "catch exception");
        }
    }

    @NonNull
    private CrashUploadParam createCrashUploadParam() {
        CrashUploadParam uploadParam = new CrashUploadParam();
        uploadParam.analysisBaseUrl = ManifestUtils.getAnalysisBaseUrl();
        uploadParam.appkey = ManifestUtils.getUmsAppKey();
        uploadParam.ftpServer = "crash-report.example";
        uploadParam.ftpCrashDir = "android/crash";
        uploadParam.ftpUserName = "ftp-user";
        uploadParam.ftpUserPwd = "FTP_PASSWORD_PLACEHOLDER";
        uploadParam.ftpReportName = "Report.xml";
        uploadParam.userId = ShareUtil.getString(this, "crashUserId", "");
        uploadParam.roomId = ShareUtil.getString(this, "crashRoomId", "");
        uploadParam.companyId = ShareUtil.getString(this, "crashCompanyId", "");
        Log.i(TAG, uploadParam.toString());
        return uploadParam;
    }

    /**
     * Returns null when no activity is tracked or the tracked one has been collected.
     */
    public Activity getCurrentActivity() {
        return null == currentActivity ? null : currentActivity.get();
    }

    private void initLogger() {
        LogCacheTree.LogCacheConfig config = new LogCacheTree.LogCacheConfig();
        config.logFileDir = CommonConstants.getDeviceLogDir();
        config.curWriteFile = "applog1.txt";
        config.backupFile = "applog0.txt";
        // 1024 * 1024 = 1,048,576 bytes per log file; applog1.txt is the file written and
        // applog0.txt is the backup.
        config.maxLogFileLength = 1024 * 1024;
        config.maxLogMemoryCacheSize = 0;
        Logger.init(1024, new LogcatTree(2), new LogCacheTree(2, config));
    }

    /**
     * Compares exact classes with ==, so an instance of a subclass of clz gives false.
     */
    private boolean isSpecifiedActivity(Class<? extends Activity> clz) {
        boolean result = false;
        Activity activity = (null == currentActivity) ? null : currentActivity.get();
        if (null != activity && activity.getClass() == clz) {
            result = true;
        }
        return result;
    }

    private void initPhotoError() {
        // 使用空的VM策略，避免intent传递file uri时报错
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }
}
