/*
 * Base Application that keeps the application context in a static field and gives subclasses setup
 * helpers for crash capture and upload, meeting-core configuration, and bringing the app's task to
 * the front. onCreate must run before the static helpers, because setTopApp and
 * nativeCrashCallback read that stored context. Native crashes come back through a reflected
 * static callback, which forwards to the overridable onNativeCrashed hook. The Java crash handler
 * is installed on the calling thread, while crash uploads run on the shared thread pool.
 */
package com.drabefen.manager.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.drabefen.log.Logger;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.crash.AnalysisCrashInfoUpload;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.crash.CrashLogUpload;
import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.NativeCrashHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class BaseApplication extends Application {

    /**
     * Set in onCreate to the application context. nativeCrashCallback forwards only when this
     * value is a BaseApplication, so replacing it through setContext stops that forwarding.
     */
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        BaseApplication.context = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ScreenDeskUtil.registerLifecycleCallbacks(this);
    }

    /**
     * 初始化崩溃捕获及崩溃信息上传
     */
    protected final void initCrashHandler(boolean isCatchNativeCrash, boolean isUploadNativeCrash, String configFile, CrashUploadParam crashUploadParam) {
        if (isCatchNativeCrash) {
            initNativeCrash();
        }
        initJavaCrashHandler();
        ThreadPoolManager.getInstance().execute(() -> {
            initCrashInfoUpload(configFile, crashUploadParam);
            initCrashLogUpload(isUploadNativeCrash, configFile, crashUploadParam);
        });

    }

    protected void initJavaCrashHandler() {
        CrashHandler.getInstance().init(getApplicationContext());
    }

    protected void initCrashInfoUpload(String configFile, CrashUploadParam crashUploadParam) {
        new AnalysisCrashInfoUpload().uploadCrashInfo(getApplicationContext(), configFile, crashUploadParam);
    }

    protected void initCrashLogUpload(boolean isUploadNativeCrash, String configFile, CrashUploadParam crashUploadParam) {
        new CrashLogUpload().uploadCrashLog(getApplicationContext(), isUploadNativeCrash, configFile, crashUploadParam);
    }

    private void initNativeCrash() {
        Class type = getClass();
        Method method;
        try {
            // getMethod finds the public static nativeCrashCallback declared here even when
            // getClass() is a subclass; the Method is handed to NativeCrashHelper as its callback.
            method = type.getMethod("nativeCrashCallback", boolean.class, String.class);
            // The folder is named <versionName>_<Android release> under the native crash root.
            String filePath = CrashHandler.FSMEETING_NATIVE_CRASH_PATH +
                    File.separator + CrashLogUtil.getAppVersionName() + "_" + Build.VERSION.RELEASE;
            File folder = new File(filePath);
            if (!folder.exists()) {
                boolean result = folder.mkdirs();
                // If the folder cannot be created, the native helper is never initialised and
                // native crashes go uncaptured.
                if (!result) {
                    Logger.error("NativeCrashHelper", "create native crash dir fail, so return");
                    return;
                }
            }
            int resultCode = NativeCrashHelper.getInstance().initHelper(filePath, method);
            Logger.info("NativeCrashHelper", "initNativeCrash() resultCode=" + resultCode);
        } catch (Exception e) {
            Logger.error("NativeCrashHelper", "", e);
        }
    }

    public static void nativeCrashCallback(final boolean succeeded, final String crashFilePath) {
        Logger.info("NativeCrashHelper", "succeeded = " + succeeded + ", crashFilePath = " + crashFilePath);
        if (context != null && context instanceof BaseApplication) {
            ((BaseApplication) context).onNativeCrashed(succeeded, crashFilePath);
        }
    }

    /**
     * Empty by default; subclasses override it to act on the native crash file.
     */
    protected void onNativeCrashed(boolean succeeded, final String crashFilePath) {
    }

    protected void initConfig(String dataPath, MeetingCore.MeetingCorePlatform platform) {

        ConfigEntity configEntity = ConfigService.loadConfig(null, this);

        String appfilePath = getFilesDir().getAbsolutePath();

        // MeetingCore receives the data path, the full text of assets/config.xml and the files
        // directory with a trailing slash. The login and network parameters are read only after
        // this init.
        MeetingCore.getInstance().init(dataPath, getAssertFile("config.xml"), appfilePath + "/", platform);

        // 配置信息
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();

        // Keeping the default server sets setServerAddr to false and leaves the address alone.
        // Otherwise the configured serverIp becomes lastServerAddr and is flagged to be set.
        if (configEntity.isSaveDefaultServer) {
            loginParam.setServerAddr = false;
        } else {
            loginParam.setServerAddr = true;
            loginParam.lastServerAddr = configEntity.serverIp;
        }

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParam = ConfConfig.getInstance().readNetworkParam();
        networkParam.setServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParam);
    }

    /**
     * Lines are joined without separators, so the asset's line breaks are dropped. On a read error
     * the text read so far, possibly empty, is returned.
     */
    private String getAssertFile(String fileName) {

        StringBuilder ret = new StringBuilder();
        BufferedReader reader = null;

        try {
            reader = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
            String line;
            while ((line = reader.readLine()) != null) {
                ret.append(line);
            }
            reader.close();
        } catch (Exception e) {
            Logger.debug("BaseApplication", "error");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger.debug("BaseApplication", "error");
                }
            }
        }

        return ret.toString();
    }

    public static void setTopApp() {
        // Does nothing when the app is already in the foreground. Otherwise it scans up to 100
        // running tasks and moves the first one whose top activity belongs to this package to the
        // front.
        if (!isRunningForeground(getContext())) {
            //获取ActivityManager
            android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            //获得当前运行的task
            List<android.app.ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(100);
            for (android.app.ActivityManager.RunningTaskInfo rti : taskList) {
                //找到当前应用的task，并启动task的界面
                if (rti.topActivity.getPackageName().equals(context.getPackageName())) {
                    am.moveTaskToFront(rti.id, 0);
                    return;
                }
            }
        }
    }

    /**
     * [判断当前应用程序处于前台]
     */
    public static boolean isRunningForeground(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        //获得当前运行的进程
        List<android.app.ActivityManager.RunningAppProcessInfo> taskList = am.getRunningAppProcesses();
        // True only when a process named like this app's main process has foreground importance.
        for (android.app.ActivityManager.RunningAppProcessInfo rti : taskList) {
            //找到当前应用处于前台的进程
            if (rti.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                    rti.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }
}
