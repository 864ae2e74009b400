/*
 * Tracks whether the app is in the foreground by counting started activities, and reports each
 * switch through the public isBackDesk flag and a single registered callback. The count, flag and
 * callback are static and shared by the whole process, and registerLifecycleCallbacks must be
 * called once with the application before any switch is reported. The class also brings the app's
 * task forward by launching an activity by class name, checks the API level and real screen size,
 * and reads an app-ops mode through reflection.
 */
package com.drabefen.manager.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;

import java.lang.reflect.Method;

public class ScreenDeskUtil {
    private static final String TAG = "ScreenDeskUtil";
    /**
     * Becomes true when the started-activity count falls to zero, and false again when it rises
     * from zero.
     */
    public static boolean isBackDesk = false;
    private static DeskStateCallBack deskStateCallBack;
    /**
     * Number of activities currently between onActivityStarted and onActivityStopped.
     */
    private static int count = 0;

    /**
     * Holds one callback only; registering again replaces the previous one.
     */
    public static void registerDeskStateCallBack(DeskStateCallBack callBack) {
        deskStateCallBack = callBack;
    }

    public static void unRegisterDeskStateCallBack() {
        deskStateCallBack = null;
    }

    /**
     * 接收到应用切到前台或后台监听
     */
    public interface DeskStateCallBack{
        void onBackDesk(boolean isBackDesk);
    }

    public static void returnApp(Context context, String className){
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        try {
            // Class.forName needs the fully qualified name. If the class is not found, the intent
            // is still started without a component.
            intent.setComponent(new ComponentName(context, Class.forName(className)));
        } catch (ClassNotFoundException e) {
            Logger.info(TAG, "returnApp, class not found");
            e.printStackTrace();
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // The intent is started from the application context rather than an activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added above.
        BaseApplication.getContext().startActivity(intent);
    }

    public static boolean checkDeviceSupportVncSend(){
        // Needs Lollipop or later and a real screen of at least 720 by 1280, comparing short side
        // to short side so orientation does not matter. For example, 1080x1920 passes, 720x1280
        // passes exactly, and 480x800 fails.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && ScreenUtils.getScreenRealShortSideLength(BaseApplication.getContext()) >= 720
                && ScreenUtils.getScreenRealLongSideLength(BaseApplication.getContext()) >= 1280;
    }

    public static void registerLifecycleCallbacks(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // A rise from zero means the app has just come to the foreground. Moving from one
                // activity to another never hits zero, because the new activity starts before the
                // old one stops.
                if (count == 0) {
                    Log.i(TAG, ">>>>>>>>>>>>>>>>>>>切到前台");
                    isBackDesk = false;
                    if (deskStateCallBack != null) deskStateCallBack.onBackDesk(false);
                }
                count++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                count--;
                // Reaching zero means no activity is started, so the app is reported as being in
                // the background.
                if (count == 0) {
                    Log.i(TAG, ">>>>>>>>>>>>>>>>>>>切到后台");
                    isBackDesk = true;
                    if (deskStateCallBack != null) deskStateCallBack.onBackDesk(true);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
        // Resets the shared count after registering, so anything counted before this call is
        // discarded.
        count = 0;
    }

    @TargetApi(19)
    public static boolean getAppOps(Context context) {
        boolean isGranted = false;
        try {
            // Calls checkOp(int, int, String) by reflection with operation code 24, the calling
            // uid and this package. A missing service or any exception leaves the result false.
            Object object = context.getSystemService(Context.APP_OPS_SERVICE);
            if (object == null) {
                return isGranted;
            }
            Class localClass = object.getClass();
            Class[] arrayOfClass = new Class[3];
            arrayOfClass[0] = Integer.TYPE;
            arrayOfClass[1] = Integer.TYPE;
            arrayOfClass[2] = String.class;
            Method method = localClass.getMethod("checkOp", arrayOfClass);
            if (method == null) {
                return isGranted;
            }
            int mode = (Integer) method.invoke(object, new Object[]{24, Binder.getCallingUid(), context.getPackageName()});
            Logger.info(TAG, "mode : " + mode + ", MODE_ALLOWED : " + AppOpsManager.MODE_ALLOWED);
            // Only MODE_ALLOWED counts as granted; every other mode returns false.
            isGranted = (mode == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            Logger.info(TAG, "getAppOps exception");
        }


        return isGranted;
    }
}
