// Stand-in for the native meeting engine's user table (the vendor's engine is a set of Android .so
// libraries that cannot run on the JVM).
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

public class UserManager {

    private static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private UserManager() {
    }

    /**
     * The local user of the room entered last. Before an entry it is a user without id, named as
     * the cached login parameters say.
     */
    public RoomUserInfo getLocalUser() {
        RoomUserInfo local = ConfDataContainer.getInstance().getLocalUser();
        if (local == null) {
            LoginParam loginParam = ConfDataContainer.getInstance().getLoginInfoFromCache();
            local = new RoomUserInfo();
            local.strNickName = loginParam.userLoginType == 1 ? loginParam.lastUserName : loginParam.lastNickName;
            local.isLocalUser = true;
        }
        return local;
    }

    /**
     * The engine's current data of a user in the room (the local user included), or null.
     */
    public RoomUserInfo getUser(long userID) {
        RoomUserInfo local = ConfDataContainer.getInstance().getLocalUser();
        if (local != null && local.userID == userID) {
            return local;
        }
        return MeetingRoomConfState.findRoomUser(userID);
    }
}
