/*
 * Answers package and process questions through PackageManager and ActivityManager: whether a
 * package is installed, whether this app's process is in the foreground, and bringing this app's
 * task to the front when it is not.
 */
package cn.elbefen.framework.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.Iterator;
import java.util.List;

public class SystemUtil {
    public static boolean appIsExist(Context context, String packageName) {
        // A blank or whitespace-only name returns false without querying; a null name throws from
        // trim.
        if (!"".equals(packageName.trim())) {
            List<PackageInfo> appInfoList = context.getPackageManager().getInstalledPackages(8192);
            Iterator iterator = appInfoList.iterator();
            PackageInfo appInfo;
            // Returns false once the list is exhausted and true at the first package whose name
            // equals packageName.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }
                appInfo = (PackageInfo) iterator.next();
            } while (!appInfo.packageName.equals(packageName));

            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when already in the foreground. Otherwise it scans up to 100 running tasks and
     * moves the first one whose top activity belongs to this package to the front; if none
     * matches, nothing happens.
     */
    public static void setTopApp(Context context) {
        if (!isRunningForeground(context)) {
            ActivityManager activtyManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfos = activtyManager.getRunningTasks(100);
            Iterator iterator = taskInfos.iterator();
            ActivityManager.RunningTaskInfo taskInfo;
            do {
                if (!iterator.hasNext()) {
                    return;
                }
                taskInfo = (ActivityManager.RunningTaskInfo) iterator.next();
            } while (!taskInfo.topActivity.getPackageName().equals(context.getPackageName()));

            activtyManager.moveTaskToFront(taskInfo.id, 0);
        }
    }

    /**
     * True only when some running process has importance 100 and the same process name as this
     * app's application info; an empty process list gives false.
     */
    public static boolean isRunningForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        Iterator iterator = appProcessInfos.iterator();

        ActivityManager.RunningAppProcessInfo appProcess;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            appProcess = (ActivityManager.RunningAppProcessInfo) iterator.next();
        } while (appProcess.importance != 100 || !appProcess.processName.equals(context.getApplicationInfo().processName));

        return true;
    }
}
