/*
 * Lets a host app use the meeting client as an SDK. initSdk sets the context, activity tracking,
 * logging, the native meeting core and analytics. enterRoom or joinMeeting then save the server
 * and launch the client's loading activity, with an action that names the login path. The
 * singleton keeps the chosen login mode, room id and room password, which the getters expose. A
 * lifecycle callback keeps a weak reference to the current activity, which isSpecifiedActivity
 * reads.
 */
package com.drabefen.fastmeetingcloud.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.drabefen.log.LogCacheTree;
import com.drabefen.log.LogcatTree;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.wbtech.ums.UmsAgent;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 登录管理类。
 */
public class HstLoginManager {

    /**
     * The Tag.
     */
    private static final String TAG = "HstLoginManager";

    /**
     * 没有 模式。
     */
    public static final int MODE_NONE = 0;

    /**
     * 账户密码模式登录。
     */
    public static final int MODE_USER_PASSWORD = 1;

    /**
     * 视频会议模式登录。
     */
    public static final int MODE_JOIN_MEETING = 2;

    /**
     * Weak reference to the activity last created or started; null when nothing is tracked or
     * after the tracked activity was destroyed.
     */
    private WeakReference<Activity> currentActivity;
    /**
     * Starts at 1 until setLayoutMode changes it.
     */
    private int layoutMode = 1;
    /**
     * Written only by enterRoom when a room id parses; joinMeeting leaves it unchanged.
     */
    private long roomId;
    /**
     * Holds one of MODE_NONE, MODE_USER_PASSWORD or MODE_JOIN_MEETING, written by the two entry
     * methods.
     */
    private int loginMode;
    /**
     * Written only by joinMeeting and may be null or empty.
     */
    private String roomPassword;

    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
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
            // Cleared only for the tracked activity, so destroying an older activity keeps the
            // newer one current.
            if (null != currentActivity && currentActivity.get() == activity) {
                currentActivity = null;
            }
        }
    };

    private HstLoginManager() {

    }

    /**
     * 单例持有器。
     */
    static class HstLoginManagerHolder {
        /**
         * The constant instance.
         */
        private static HstLoginManager instance = new HstLoginManager();
    }

    /**
     * 获取实例。
     * @return 登录管理实例。
     */
    public static HstLoginManager getInstance() {
        // The holder class is loaded on the first call, so the single instance is created lazily,
        // and JVM class initialisation makes that creation thread-safe.
        return HstLoginManagerHolder.instance;
    }

    /**
     * 获取登录模式。
     *
     * @return the login mode
     */
    public int getLoginMode() {
        return loginMode;
    }

    /**
     * 获取视频会议密码。
     *
     * @return the room password
     */
    public String getRoomPassword() {
        return roomPassword;
    }

    /**
     * 获取会议号。
     *
     * @return the room id
     */
    public long getRoomId() {
        return roomId;
    }

    /**
     * 设置布局模式。
     *
     * @param layoutMode 布局模式
     */
    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * 返回SDK的布局模式。
     *
     * @return the layout mode
     */
    public int getLayoutMode() {
        return layoutMode;
    }

    /**
     * 根据服务器地址端口用户名和密码登录。
     *
     * @param context  上下文
     * @param host     服务器地址
     * @param port     服务端口
     * @param username 用户名
     * @param password 密码
     * @param roomId   会议号
     */
    public void enterRoom(Context context, String host, String port, String username, String password, String roomId) {
        // If host, port, username or password is empty, the method returns silently without
        // touching any state.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
            if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
                // With no room id this is a plain account login (MODE_NONE); with any room id the
                // login also targets that room.
                if (TextUtils.isEmpty(roomId)) {
                    this.loginMode = MODE_NONE;
                } else {
                    this.loginMode = MODE_USER_PASSWORD;
                }

                // Saved before the room id is parsed, so a bad id still leaves the server saved
                // and loginMode updated.
                ServerManager.getInstance().saveServerToGlobalAndLocal(host, port);
                ComponentName componentName = new ComponentName(context, "com.drabefen.fastmeetingcloud.activity.LoadingActivity");
                Intent intent = new Intent();
                intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");

                try {
                    if (!TextUtils.isEmpty(roomId)) {
                        // For example, "12345" gives 12345L, while "12a" throws
                        // NumberFormatException, which is caught below, and no activity starts.
                        // The extra keeps the original string, not the parsed number. An empty
                        // roomId leaves the previous field value in place.
                        this.roomId = Long.valueOf(roomId);
                        intent.putExtra("roomId", roomId);
                    }
                    intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", username);
                    intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                intent.setComponent(componentName);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 根据服务器地址端口会议号和密码加入会议
     *
     * @param context  上下文
     * @param host     服务器地址
     * @param port     服务端口
     * @param nickname 昵称
     * @param roomId   会议号
     * @param roomPwd  入会密码
     */
    public void joinMeeting(Context context, String host, String port, String nickname, String roomId, String roomPwd) {
        // Needs host, port, nickname and room id; the room password may be empty or null.
        if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(port)) {
            if (!TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(roomId)) {
                this.loginMode = MODE_JOIN_MEETING;
                this.roomPassword = roomPwd;
                ServerManager.getInstance().saveServerToGlobalAndLocal(host, port);
                ComponentName componentName = new ComponentName(context, "com.drabefen.fastmeetingcloud.activity.LoadingActivity");

                Intent intent = new Intent();
                intent.setAction("INTENT_ACTION_ROOM_LIST_JOIN_MEETING");
                try {
                    // For example, "12345" is put as the Long 12345. A non-numeric id returns
                    // before any activity starts, after the server and mode were already saved.
                    // Unlike enterRoom, the roomId field is not updated here.
                    Long id = Long.valueOf(roomId);
                    intent.putExtra("roomId", id);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }

                intent.putExtra("nickname", nickname);
                intent.setComponent(componentName);
                context.startActivity(intent);
            }
        }
    }

    /**
     * 初始化SDK。
     *
     * @param context the context
     */
    public void initSdk(Context context) {
        // Order matters: the platform is set before initLogger, whose directory name uses the
        // platform name, and the logger is ready before the info log and the native and analytics
        // steps.
        BaseApplication.setContext(context);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(callbacks);
        ScreenDeskUtil.registerLifecycleCallbacks((Application) context.getApplicationContext());
        DevicePlatform.setPlatform(DevicePlatform.Platform.ANDROID);
        initLogger(context);
        Logger.info(TAG, "HstApplication is created!!!");
        initJni(context);
        initUMS(context);
        // Loads the saved screen-rotation switch into a static field of SettingLayout; it is false
        // when nothing is stored.
        SettingLayout.screenRotateIsOpen = ShareUtil.getBoolean(context, "screen_rotate_key", false);
    }

    /**
     * 初始化Jni。
     *
     * @param context the context
     */
    private void initJni(Context context) {
        // Seeds the native core and login cache the same way as HstApplication.initJni, but
        // without the NetParamsManager asset step.
        ConfigEntity configEntity = ConfigService.loadConfig("android_server_config", context);
        String appfilePath = context.getFilesDir().getAbsolutePath() + "/";
        // String.replace swaps every "files", e.g. "/data/data/app/files/" becomes
        // "/data/data/app/lib/".
        String componentPath = appfilePath.replace("files", "lib");
        MeetingCore.getInstance().init(componentPath,
                ClientConfigUtils.readConfigToString(context, "config.xml"),
                appfilePath, MeetingCore.MeetingCorePlatform.App);

        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // A saved default server means no address is forced; otherwise the config's serverIp is
        // used as the last server address.
        if (configEntity.isSaveDefaultServer) {
            loginParam.setServerAddr = false;
        } else {
            loginParam.setServerAddr = true;
            loginParam.lastServerAddr = configEntity.serverIp;
        }

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);
        NetworkParam networkParam = ConfConfig.getInstance().readNetworkParam();
        // The port override is switched off before caching, so the cached network parameters do
        // not set the server port.
        networkParam.setServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
        ConfConfig.getInstance().setDeviceID(DeviceUtils.getDeviceId(context));
    }

    /**
     * 初始化UMS。
     *
     * @param context the context
     */
    private void initUMS(Context context) {
        try {
            // A fixed version string is reported instead of the host package's versionName.
            String versionInfo = "3.19.3.24";
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo info = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            UmsUtils.initUMSData(info.metaData, versionInfo);
            UmsAgent.setPlatform(DevicePlatform.getPlatformName());
            UmsAgent.setBaseURL(UmsUtils.getBaseUrl());

            // 设置ums 的debug模式
            UmsAgent.setDebugMode(false);

            // 设置ums上传的策略
            UmsAgent.setDefaultReportPolicy(context, 1);
            UmsAgent.postClientData(context);
        } catch (Exception e) {
            // Any failure is only logged, so SDK init continues without analytics.
            Logger.error(TAG, "catch exception");
        }
    }

    /**
     * 初始化Logger。
     *
     * @param context the context
     */
    private void initLogger(Context context) {
        LogCacheTree.LogCacheConfig config = new LogCacheTree.LogCacheConfig();
        // For example, cacheDir + "/log/" + the platform name; this relies on setPlatform having
        // already run in initSdk.
        config.logFileDir = context.getCacheDir() + File.separator + "log" + File.separator + DevicePlatform.getPlatformName();
        config.curWriteFile = "applog1.txt";
        config.backupFile = "applog0.txt";
        // 1,048,576 bytes (1024 * 1024) per log file; applog1.txt is written and applog0.txt is
        // the backup.
        config.maxLogFileLength = 1048576;
        config.maxLogMemoryCacheSize = 0;
        Logger.init(1024, new LogcatTree(2), new LogCacheTree(2, config));
    }

    /**
     * Is specified activity boolean.
     *
     * @param clz the clz
     * @return the boolean
     */
    public boolean isSpecifiedActivity(Class<? extends Activity> clz) {
        boolean result = false;
        Activity activity = null == currentActivity ? null : currentActivity.get();
        // Compares exact classes with ==, so a subclass instance of clz gives false, as does
        // having no live tracked activity.
        if (null != activity && activity.getClass() == clz) {
            result = true;
        }

        return result;
    }
}
