/*
 * Keeps the meeting's users in a map keyed by user id, in insertion order, plus a reference to the
 * local user. Each mutation runs under the instance lock and notifies listeners after leaving it.
 * State listeners are filtered by their type mask and thread mode, and count listeners are always
 * reached on the main thread. Getters return copies or single entries under the same lock.
 * releaseObj only drops the singleton, so a new instance starts with no users and no listeners.
 */
package com.drabefen.manager.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * [会议中的用户列表] 由 MeetingRoomNotify 根据会议核心的通知维护，变化通知给 UserHelper 中的监听
 */
public class UserModel {
    private static final String TAG = "UserModel";

    private static UserModel instance;

    /**
     * LinkedHashMap insertion order gives getUserList its entry order; updating an existing id
     * changes the entry without moving it.
     */
    private final Map<Long, BaseUser> users = new LinkedHashMap<>();
    private BaseUser localUser;
    private MeetingRoomConfState meetingRoomConfState;
    /**
     * Copy-on-write lists let the notify loops iterate a snapshot, so a listener may add or remove
     * listeners during a callback without a ConcurrentModificationException.
     */
    private final List<UserHelper.UserStateUpdateListener> stateListeners = new CopyOnWriteArrayList<>();
    private final List<UserHelper.UserCountChangedListener> countListeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized UserModel getInstance() {
        if (instance == null) {
            instance = new UserModel();
        }
        return instance;
    }

    public static synchronized void releaseObj() {
        instance = null;
    }

    private UserModel() {
    }

    /**
     * The activity is not kept: user notifications reach the listeners, which hold their own views.
     */
    void setMeetingRoomConfStateAndActivity(MeetingRoomConfState state, WeakReference<Activity> activityWeakReference) {
        this.meetingRoomConfState = state;
    }

    /**
     * [用户进入] 已在列表中的用户只更新信息；返回列表中的用户
     */
    public BaseUser addUser(RoomUserInfo userInfo) {
        BaseUser user;
        // Lookup and insert share one lock, so two threads adding the same id cannot create two
        // BaseUser objects; listeners are called only after the lock is released.
        synchronized (this) {
            user = users.get(userInfo.userID);
            if (user == null) {
                user = new BaseUser(userInfo, userInfo.isLocalUser);
                users.put(userInfo.userID, user);
            } else {
                user.update(userInfo);
            }
        }
        // ADD is sent even when the user was already listed and only updated, and in that case the
        // count is resent unchanged.
        notifyStateUpdate(UserHelper.UPDATE_ADD, user, null);
        notifyCountChanged();
        return user;
    }

    public void addUserList(RoomUserInfo[] userInfos) {
        List<BaseUser> added = new ArrayList<>();
        // Every input entry, new or existing, goes into the batch, so an id repeated in the array
        // adds the same object twice; an empty array still sends an empty batch and a count
        // notification.
        synchronized (this) {
            for (RoomUserInfo userInfo : userInfos) {
                BaseUser user = users.get(userInfo.userID);
                if (user == null) {
                    user = new BaseUser(userInfo, userInfo.isLocalUser);
                    users.put(userInfo.userID, user);
                } else {
                    user.update(userInfo);
                }
                added.add(user);
            }
        }
        notifyStateUpdate(UserHelper.UPDATE_ADD_LIST, null, added.toArray(new BaseUser[0]));
        notifyCountChanged();
    }

    /**
     * [设置自己] 替换原来的本地用户
     */
    public void addLocalUser(RoomUserInfo userInfo) {
        synchronized (this) {
            // A previous local user with a different id is dropped from the map without a LEAVE
            // notification.
            if (localUser != null && localUser.getUserID() != userInfo.userID) {
                users.remove(localUser.getUserID());
            }
            // If the new id is already listed, that entry is reused and marked local, so no second
            // object is created.
            localUser = users.get(userInfo.userID);
            if (localUser == null) {
                localUser = new BaseUser(userInfo, true);
                users.put(userInfo.userID, localUser);
            } else {
                localUser.update(userInfo);
                localUser.setLocalUser(true);
            }
        }
        notifyStateUpdate(UserHelper.UPDATE_ADD, localUser, null);
        notifyCountChanged();
    }

    public synchronized BaseUser getLocalUser() {
        return localUser;
    }

    /**
     * [会议中的全部用户] 按进入的先后顺序
     */
    public synchronized List<BaseUser> getUserList() {
        // Returns a copy, so callers can iterate it while other threads change the map.
        return new ArrayList<>(users.values());
    }

    public synchronized BaseUser getUserById(long userId) {
        return users.get(userId);
    }

    public void removeUserById(long userId) {
        BaseUser user;
        synchronized (this) {
            // Only a user that was actually removed triggers LEAVE and a count change; an unknown
            // id does nothing.
            user = users.remove(userId);
        }
        if (user != null) {
            notifyStateUpdate(UserHelper.UPDATE_LEAVE, user, null);
            notifyCountChanged();
        }
    }

    /**
     * [用户状态变化] 从会议核心重新读取该用户，返回列表中的用户(不在列表中时为 null)
     */
    public BaseUser updateUserById(long userId, int updateType) {
        BaseUser user;
        synchronized (this) {
            user = users.get(userId);
            if (user != null) {
                // The fresh data is read from the conference core inside the lock, so concurrent
                // updates of the same user are applied one at a time.
                user.update(UserManager.getInstance().getUser(userId));
            }
        }
        if (user != null) {
            // The caller's updateType is passed through unchanged and matched against each
            // listener's mask; no count notification follows, because membership did not change.
            notifyStateUpdate(updateType, user, null);
        }
        return user;
    }

    public void updateUser(RoomUserInfo userInfo, int updateType) {
        BaseUser user;
        synchronized (this) {
            user = users.get(userInfo.userID);
            if (user != null) {
                user.update(userInfo);
            }
        }
        if (user != null) {
            notifyStateUpdate(updateType, user, null);
        }
    }

    /**
     * [投屏设备的虚拟用户] 没有时为 null
     */
    public synchronized BaseUser getVncVirtualUser() {
        for (BaseUser user : users.values()) {
            if (user.isVncVirtualUser()) {
                return user;
            }
        }
        return null;
    }

    public synchronized int getOnlineUserNumber() {
        return users.size();
    }

    /**
     * [申请或放弃主讲] 已是主讲或正在申请时放弃，否则申请
     */
    public void requestOrGiveUpLocalMainSpeaker() {
        BaseUser local = getLocalUser();
        if (local == null || meetingRoomConfState == null) {
            Logger.info(TAG, "requestOrGiveUpLocalMainSpeaker, not in the meeting");
            return;
        }
        // Passes true only when the local user is neither main speaker nor waiting; for example,
        // while waiting it passes false.
        meetingRoomConfState.applyMainSpeaker(!(local.isMainSpeakerDone() || local.isMainSpeakerWait()));
    }

    public void addUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        // Null and already registered listeners are ignored, so one listener is never called twice
        // for the same event.
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeUserStateUpdateListener(UserHelper.UserStateUpdateListener listener) {
        stateListeners.remove(listener);
    }

    public void addUserCountChangedListener(UserHelper.UserCountChangedListener listener) {
        if (listener != null && !countListeners.contains(listener)) {
            countListeners.add(listener);
        }
    }

    public void removeUserCountChangedListener(UserHelper.UserCountChangedListener listener) {
        countListeners.remove(listener);
    }

    private void notifyStateUpdate(final int updateType, final BaseUser user, final BaseUser[] batchAddUsers) {
        for (final UserHelper.UserStateUpdateListener listener : stateListeners) {
            // updateType is a bit flag. A listener with mask 5 (ADD | LEAVE) receives types 1 and
            // 4 but skips type 2, since 5 & 2 is 0.
            if ((listener.getUpdateTypeMask() & updateType) == 0) {
                continue;
            }
            // MAIN listeners run directly when already on the main thread and are posted
            // otherwise; POSTING listeners always run on the calling thread before this method
            // returns.
            if (listener.getThreadMode() == UserHelper.UserStateUpdateListener.ThreadMode.MAIN
                    && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> listener.onUserStateUpdate(updateType, user, batchAddUsers));
            } else {
                listener.onUserStateUpdate(updateType, user, batchAddUsers);
            }
        }
    }

    private void notifyCountChanged() {
        // The count is read once before the loop, so every listener gets the same value even if
        // users change meanwhile, including callbacks that run later on the main thread.
        final int count = getOnlineUserNumber();
        for (final UserHelper.UserCountChangedListener listener : countListeners) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                listener.onUserCountChanged(count);
            } else {
                mainHandler.post(() -> listener.onUserCountChanged(count));
            }
        }
    }
}
