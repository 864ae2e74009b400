package com.tencent.imsdk.ext.group;

// Stand-in for Tencent IM's TIMGroupManagerExt (com.tencent.imsdk.ext.group): group details and
// members from the in-process IM service (LocalIMServer).

import com.tencent.imsdk.LocalIMServer;
import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMValueCallBack;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class TIMGroupManagerExt {

    private static TIMGroupManagerExt sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static synchronized TIMGroupManagerExt getInstance() {
        if (sInstance == null) {
            sInstance = new TIMGroupManagerExt();
        }
        return sInstance;
    }

    /** One detail per id asked for, in order; an id that names no group has no name and 0 members. */
    public void getGroupInfo(List<String> groupIds, final TIMValueCallBack<List<TIMGroupDetailInfo>> callBack) {
        // The result is read from LocalIMServer at the moment of the call and only handed over
        // later, posted to the main thread. No server is asked, unlike the Tencent IM SDK, which
        // fetches group details from its backend.
        final boolean loggedIn = TIMManager.getInstance().getLoginUser() != null;
        final List<TIMGroupDetailInfo> infos = loggedIn ? LocalIMServer.get().groupDetails(groupIds) : null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (infos == null) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, LocalIMServer.describe(TIMManager.ERR_NOT_LOGGED_IN));
                } else {
                    callBack.onSuccess(infos);
                }
            }
        });
    }

    public void getGroupMembers(String groupId, final TIMValueCallBack<List<TIMGroupMemberInfo>> callBack) {
        final boolean loggedIn = TIMManager.getInstance().getLoginUser() != null;
        final List<TIMGroupMemberInfo> members = loggedIn ? LocalIMServer.get().groupMembers(groupId) : null;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!loggedIn) {
                    callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, LocalIMServer.describe(TIMManager.ERR_NOT_LOGGED_IN));
                } else if (members == null) {
                    callBack.onError(LocalIMServer.ERR_GROUP_NOT_FOUND, LocalIMServer.describe(LocalIMServer.ERR_GROUP_NOT_FOUND));
                } else {
                    callBack.onSuccess(members);
                }
            }
        });
    }
}
