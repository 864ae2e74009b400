/*
 * Shows short and long messages in a custom toast view near the bottom of the screen. Every
 * overload ends in showCustomToast, which reuses one shared Toast and records when it last showed.
 * A short toast requested within two seconds of that is delayed instead of shown at once. Each
 * overload uses the application context, whatever context is passed.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;

/**
 * 类描述: 提示工具类
 */
public class ToastUtils {
    private static Toast toast = null;

    private static long secondShowTime;

    /**
     * Only showCustomToast sets this. It starts at 0, so the first short toast shows at once.
     */
    private static long firstshowTime;
    private static Handler handler;

    public static void shortToast(final Context context, String str) {
        secondShowTime = System.currentTimeMillis();

        if (!TextUtils.isEmpty(str)) {
            // For example, if a toast showed 500 ms ago, this one cancels it, swaps in a fresh
            // Toast and shows after 500 ms on the main thread.
            if (secondShowTime - firstshowTime < 2000) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                toast.cancel();
                toast = new Toast(context);
                handler.postDelayed(() -> showCustomToast(HstApplication.getContext(), str, Toast.LENGTH_SHORT), secondShowTime - firstshowTime);
            } else {
                showCustomToast(HstApplication.getContext(), str, Toast.LENGTH_SHORT);
            }
        }
    }

    public static void shortToast(Context context, int id) {
        String str = HstApplication.getContext().getString(id);
        shortToast(HstApplication.getContext(), str);
    }

    public static void shortToast(String str) {
        shortToast(HstApplication.getContext(), str);
    }

    public static void shortToast(int resId) {
        shortToast(HstApplication.getContext(), resId);
    }

    /**
     * Long toasts skip the two-second check but still update firstshowTime, which can delay a
     * short toast that follows.
     */
    public static void longToast(Context context, String str) {
        if (!TextUtils.isEmpty(str)) {
            showCustomToast(HstApplication.getContext(), str, Toast.LENGTH_LONG);
        }
    }

    public static void longToast(Context context, int id) {
        String str = HstApplication.getContext().getString(id);
        longToast(HstApplication.getContext(), str);
    }

    public static void longToast(String str) {
        longToast(HstApplication.getContext(), str);
    }

    public static void longToast(int resId) {
        longToast(HstApplication.getContext(), resId);
    }

    private static void showCustomToast(final Context context, final String str, int length) {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.fsmeeting_toast_style_layout, null);
        TextView messageTv = (TextView) toastRoot.findViewById(R.id.toast_message);
        messageTv.setText(str);
        if (toast == null) {
            toast = new Toast(context);
        }
        // The toast sits at the bottom of the screen, 200 pixels up from the edge.
        toast.setGravity(Gravity.BOTTOM, 0, 200);
        toast.setDuration(length);
        toast.setView(toastRoot);
        toast.show();
        firstshowTime = System.currentTimeMillis();
    }

}
