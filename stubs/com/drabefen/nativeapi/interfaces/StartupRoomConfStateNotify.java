// Stand-in for the native meeting engine's room-entry callback interface (the vendor's engine is a
// set of Android .so libraries that cannot run on the JVM).
package com.drabefen.nativeapi.interfaces;

public interface StartupRoomConfStateNotify {

    void onUserCancel();

    /**
     * Entry progress: 0 connecting, 1 logging in, 2 entering the room, 3 in the room (server
     * answered), 4 loading room data, 5 initializing the meeting.
     */
    void onState(int state);

    void onSessionCreateFailed();

    void onSessionClosed();

    void inputRoomPassword(String strPassword);

    void onNeedUpdate(boolean mustUpdate, String strUpgradeVersion, String[] lsDownloadUrl);

    /**
     * 0: entered; otherwise the protocol error code (e.g. 0x2102 room not found).
     */
    void onActionResult(int result);
}
