package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMFriendshipManager (com.tencent.imsdk): profiles from the in-process
// IM service (LocalIMServer). Ids of accounts the service does not know are left out of the result.

import java.util.List;

public class TIMFriendshipManager {

    private static TIMFriendshipManager sInstance;

    public static synchronized TIMFriendshipManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMFriendshipManager();
        }
        return sInstance;
    }

    public void getUsersProfile(List<String> identifiers, boolean forceUpdate, final TIMValueCallBack<List<TIMUserProfile>> callBack) {
        final boolean loggedIn = TIMManager.getInstance().getLoginUser() != null;
        final List<TIMUserProfile> profiles = loggedIn ? LocalIMServer.get().profiles(identifiers) : null;
        TIMManager.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (profiles == null) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, LocalIMServer.describe(TIMManager.ERR_NOT_LOGGED_IN));
                } else {
                    callBack.onSuccess(profiles);
                }
            }
        });
    }
}
