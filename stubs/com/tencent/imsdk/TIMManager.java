package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMManager (com.tencent.imsdk), the IM SDK's entry point. It logs one
// user of this process in to the in-process IM service (LocalIMServer), lists that user's
// conversations and hands the messages that reach the user, and a forced logout, to the registered
// listeners. Results and events arrive on the main thread.

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TIMManager {

    public static final int ERR_NOT_LOGGED_IN = 6014;

    private static TIMManager sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> mMessageListeners = new ArrayList<>();
    private TIMUserStatusListener mUserStatusListener;
    private volatile String mLoginUser;

    private final LocalIMServer.Client mClient = new LocalIMServer.Client() {
        @Override
        public void onNewMessages(final List<TIMMessage> msgs) {
            post(new Runnable() {
                @Override
                public void run() {
                    for (TIMMessageListener listener : new ArrayList<>(mMessageListeners)) {
                        listener.onNewMessages(msgs);
                    }
                }
            });
        }

        @Override
        public void onForceOffline() {
            mLoginUser = null;
            post(new Runnable() {
                @Override
                public void run() {
                    if (mUserStatusListener != null) {
                        mUserStatusListener.onForceOffline();
                    }
                }
            });
        }
    };

    public static synchronized TIMManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMManager();
        }
        return sInstance;
    }

    public void login(final String identifier, String userSig, final TIMCallBack callBack) {
        final int code = LocalIMServer.get().login(identifier, userSig, mClient);
        if (code == 0) {
            if (mLoginUser != null && !mLoginUser.equals(identifier)) {
                LocalIMServer.get().logout(mLoginUser, mClient);
            }
            mLoginUser = identifier;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(code, LocalIMServer.describe(code));
                }
            }
        });
    }

    public void logout(final TIMCallBack callBack) {
        final String user = mLoginUser;
        mLoginUser = null;
        if (user != null) {
            LocalIMServer.get().logout(user, mClient);
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (user != null) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(ERR_NOT_LOGGED_IN, LocalIMServer.describe(ERR_NOT_LOGGED_IN));
                }
            }
        });
    }

    public String getLoginUser() {
        return mLoginUser;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The logged-in user's conversations, latest message first. */
    public List<TIMConversation> getConversationList() {
        String user = mLoginUser;
        return user == null ? new ArrayList<TIMConversation>() : LocalIMServer.get().conversations(user);
    }

    public boolean deleteConversation(TIMConversationType type, String peer) {
        String user = mLoginUser;
        return user != null && LocalIMServer.get().deleteConversation(user, type, peer);
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (!mMessageListeners.contains(listener)) {
            mMessageListeners.add(listener);
        }
    }

    public void removeMessageListener(TIMMessageListener listener) {
        mMessageListeners.remove(listener);
    }

    public void setUserStatusListener(TIMUserStatusListener listener) {
        mUserStatusListener = listener;
    }

    void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
