/*
 * Resolves a color resource through the application context, so callers need no Context of their
 * own.
 */
package com.drabefen.manager.util;

import android.support.v4.content.ContextCompat;

import com.drabefen.manager.application.BaseApplication;

public class ResUtils {

    private ResUtils() {
    }

    public static int getColor(int colorResId) {
        return ContextCompat.getColor(BaseApplication.getContext(), colorResId);
    }
}
