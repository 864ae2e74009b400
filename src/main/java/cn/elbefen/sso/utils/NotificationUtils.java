/*
 * Checks through NotificationManagerCompat whether the app may post notifications, and shows a
 * CustomAlertDialog on the given context when it may not. checkNotify runs that check itself, so
 * callers need not call checkNotifySetting first.
 */
package cn.elbefen.sso.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import cn.elbefen.sso.view.CustomAlertDialog;

public class NotificationUtils {

    public static boolean checkNotifySetting(Context context) {
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);
        return notification.areNotificationsEnabled();
    }

    public static void checkNotify(Context context) {
        if (!checkNotifySetting(context)) {

            CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
            customAlertDialog.show();
        }
    }
}
