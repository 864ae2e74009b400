package com.tencent.qcloud.tim.uikit;

// Stand-in for TUIKit's TUIKitImpl (com.tencent.qcloud.tim.uikit): links the IM SDK to the kit.
// Messages that reach the logged-in user, and a forced logout, go to the one app-wide
// IMEventListener; login reports through the kit's callback.

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.qcloud.tim.uikit.base.IMEventListener;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.utils.BackgroundTasks;

import java.util.List;

public class TUIKitImpl {

    private static int sSdkAppId;
    private static IMEventListener sIMEventListener;
    private static boolean sHooked;

    private static final TIMMessageListener sMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            if (sIMEventListener != null) {
                sIMEventListener.onNewMessages(msgs);
            }
            return false;
        }
    };

    private static final TIMUserStatusListener sStatusListener = new TIMUserStatusListener() {
        @Override
        public void onForceOffline() {
            if (sIMEventListener != null) {
                sIMEventListener.onForceOffline();
            }
        }
    };

    static void init(int sdkAppId) {
        sSdkAppId = sdkAppId;
        BackgroundTasks.initInstance();
        hook();
    }

    public static void setIMEventListener(IMEventListener listener) {
        sIMEventListener = listener;
    }

    static void login(String userid, String usersig, final IUIKitCallBack callback) {
        hook();
        TIMManager.getInstance().login(userid, usersig, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                if (callback != null) {
                    callback.onError("TUIKit", code, desc);
                }
            }

            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }
        });
    }

    private static synchronized void hook() {
        if (!sHooked) {
            sHooked = true;
            TIMManager.getInstance().addMessageListener(sMessageListener);
            TIMManager.getInstance().setUserStatusListener(sStatusListener);
        }
    }
}
