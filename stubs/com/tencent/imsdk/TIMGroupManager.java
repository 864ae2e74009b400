package com.tencent.imsdk;

// Stand-in for Tencent IM's TIMGroupManager (com.tencent.imsdk): joining a group of the in-process
// IM service (LocalIMServer). The group must exist; the logged-in user becomes a member.

public class TIMGroupManager {

    private static TIMGroupManager sInstance;

    public static synchronized TIMGroupManager getInstance() {
        if (sInstance == null) {
            sInstance = new TIMGroupManager();
        }
        return sInstance;
    }

    public void applyJoinGroup(String groupId, String reason, final TIMCallBack callBack) {
        String user = TIMManager.getInstance().getLoginUser();
        final int code = user == null ? TIMManager.ERR_NOT_LOGGED_IN : LocalIMServer.get().joinGroup(groupId, user);
        TIMManager.getInstance().post(new Runnable() {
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
}
