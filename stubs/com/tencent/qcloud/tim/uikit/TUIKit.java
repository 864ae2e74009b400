package com.tencent.qcloud.tim.uikit;

// Stand-in for TUIKit (com.tencent.qcloud.tim.uikit, Tencent's IM UI kit, app-customised), over
// the IM SDK stand-in (com.tencent.imsdk, the in-process IM service). init keeps the application
// context and hooks the kit to the IM SDK; login logs the IM user in.

import android.content.Context;

import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;

public class TUIKit {

    private static Context sAppContext;

    /** The Application calls this once at start-up with its IM SDKAppID. */
    public static void init(Context context, int sdkAppID) {
        sAppContext = context.getApplicationContext();
        TUIKitImpl.init(sdkAppID);
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static void login(String userid, String usersig, IUIKitCallBack callback) {
        TUIKitImpl.login(userid, usersig, callback);
    }
}
