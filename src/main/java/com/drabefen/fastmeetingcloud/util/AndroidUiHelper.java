/*
 * Small static helpers for screens: hiding the soft keyboard for a view's window and opening the
 * phone dialer with a number filled in. hideKeyBoard returns quietly on null input or a missing
 * service, and turnToPhone only logs when no dialer app can handle the intent.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drabefen.log.Logger;

/**
 * 界面相关的小工具
 */
public class AndroidUiHelper {

    private static final String TAG = "AndroidUiHelper";

    public static void hideKeyBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard whether it was opened explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 打开拨号界面并填好号码
     */
    public static void turnToPhone(Context context, String phoneNumber) {
        // ACTION_DIAL only fills in the dialer, so no call permission is needed and the user still
        // has to press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // Needed when the context is not an Activity, for example the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
        }
    }
}
