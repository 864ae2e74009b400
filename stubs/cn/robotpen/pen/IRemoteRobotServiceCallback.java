// Stand-in for the robot-pen SDK (cn.robotpen, a Bluetooth smart-pen SDK that no registry serves):
// only the members the app calls.
package cn.robotpen.pen;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Callback of the pen service: device state, pen positions, offline notes, firmware and settings
 * replies.
 */
public interface IRemoteRobotServiceCallback extends IInterface {

    void onRemoteStateChanged(int state, String address) throws RemoteException;

    void onRemotePenPositionChanged(int deviceType, int pointX, int pointY, int pressure, byte state) throws RemoteException;

    void onRemotePenPointPositionChanged(int version, float pointX, float pointY, int pressure, byte state, int page) throws RemoteException;

    void onRemoteOffLineNoteHeadReceived(String json) throws RemoteException;

    void onRemoteSyncProgress(String key, int total, int progress) throws RemoteException;

    void onRemoteOffLineNoteSyncFinished(String json, byte[] data) throws RemoteException;

    void onRemoteLargeOffLineNoteSyncFinished(String json, String path) throws RemoteException;

    void onRemotePenServiceError(String msg) throws RemoteException;

    void onRemoteRobotKeyEvent(int event) throws RemoteException;

    void onPageInfo(int currentPage, int totalPage) throws RemoteException;

    void onWidthAndHeight(int width, int height) throws RemoteException;

    void onRemoteUpdateFirmwareProgress(int progress, int currentPass, String tip) throws RemoteException;

    void onRemoteUpdateFirmwareFinished() throws RemoteException;

    void checkPenPressureFinish(byte[] checkPressureData) throws RemoteException;

    void checkPenPressusering() throws RemoteException;

    void onRequestModuleVersion(byte[] data) throws RemoteException;

    void onRemoteUpdateModuleProgress(int progress, int currentPass, String tip) throws RemoteException;

    void onRemoteUpdateModuleFinished() throws RemoteException;

    void onRemoteUpdateBattery(int battery) throws RemoteException;

    void onPageNumberAndCategory(int currentPage, int category) throws RemoteException;

    void onPageNumberOnly(long currentPage) throws RemoteException;

    void onSetSyncPassWordWithOldPassWord(int reply) throws RemoteException;

    void onOpneReportedData(int reply) throws RemoteException;

    void onCloseReportedData(int reply) throws RemoteException;

    void onCleanDeviceDataWithType(int reply) throws RemoteException;

    void onStartSyncNoteWithPassWord(int reply) throws RemoteException;

    void onSleeptimeCallBack(int minute) throws RemoteException;

    void onMemorySizeCallBack(int size) throws RemoteException;

    void onSupportPenPressureCheck(boolean flag) throws RemoteException;

    /**
     * In-process binder base of a callback.
     */
    abstract class Stub extends Binder implements IRemoteRobotServiceCallback {

        /**
         * Unlike an AIDL-generated Stub, which attaches its descriptor in its constructor and
         * dispatches incoming transactions in onTransact, this stub's Stub does neither, so
         * queryLocalInterface on it gives null and no binder call reaches these callback methods.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
