// Stand-in for the native meeting engine's in-memory data container (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). It holds the login parameters the next
// room entry uses, the room being entered, and what the room gave on entry (its documents and the
// local user).
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;

public class ConfDataContainer {

    private static ConfDataContainer instance;

    private LoginParam loginParam;
    private NetworkParam networkParam;
    private RoomInfo currentRoomInfo;
    private FileListItem[] roomFileList = new FileListItem[0];
    private RoomUserInfo localUser;

    public static synchronized ConfDataContainer getInstance() {
        if (instance == null) {
            instance = new ConfDataContainer();
        }
        return instance;
    }

    private ConfDataContainer() {
    }

    /**
     * @param logPath       folder of the core's own logs
     * @param clientCfgXml  text of config.xml
     * @param dataPath      folder of the core's data (its settings file goes here)
     */
    public void init(String logPath, String clientCfgXml, String dataPath, String reserved) {
        ConfConfig.getInstance().init(dataPath, clientCfgXml);
    }

    /**
     * A copy of the cached parameters, read from the saved ones when nothing is cached yet; the
     * caller changes it and hands it back with setLoginInfoToCache.
     */
    public synchronized LoginParam getLoginInfoFromCache() {
        if (loginParam == null) {
            loginParam = ConfConfig.getInstance().readLoginParam();
        }
        return loginParam.copy();
    }

    public synchronized void setLoginInfoToCache(LoginParam param) {
        if (param != null) {
            loginParam = param.copy();
        }
    }

    /**
     * Saves the cached parameters, so readLoginParam returns them from now on.
     */
    public synchronized void saveLoginParamFromCache() {
        ConfConfig.getInstance().saveLoginParam(getLoginInfoFromCache());
        if (networkParam != null) {
            ConfConfig.getInstance().saveNetworkParam(networkParam);
        }
    }

    public synchronized NetworkParam getLoginNetworkParamFromCache() {
        if (networkParam == null) {
            networkParam = ConfConfig.getInstance().readNetworkParam();
        }
        return networkParam.copy();
    }

    public synchronized void setLoginNetworkParamToCache(NetworkParam param) {
        if (param != null) {
            networkParam = param.copy();
        }
    }

    /**
     * The room the next startup enters. Fails for a room without an id.
     */
    public synchronized boolean setCurrentRoomInfo(RoomInfo roomInfo) {
        if (roomInfo == null || roomInfo.roomID <= 0) {
            return false;
        }
        currentRoomInfo = roomInfo;
        return true;
    }

    public synchronized boolean setCurrentRoomInfoByRoomID(long roomId, String roomNodeId) {
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.roomID = roomId;
        roomInfo.roomNodeID = roomNodeId;
        return setCurrentRoomInfo(roomInfo);
    }

    public synchronized RoomInfo getCurrentRoomInfo() {
        return currentRoomInfo;
    }

    /**
     * The documents of the room entered last (empty before an entry).
     */
    public synchronized FileListItem[] getRoomFileList() {
        return roomFileList.clone();
    }

    public synchronized void setAudioMute(boolean mute) {
    }

    synchronized void setRoomFileList(FileListItem[] files) {
        roomFileList = files == null ? new FileListItem[0] : files;
    }

    synchronized RoomUserInfo getLocalUser() {
        return localUser;
    }

    synchronized void setLocalUser(RoomUserInfo user) {
        localUser = user;
    }
}
