/*
 * Receives callbacks from the pen service's remote binder interface and passes pen state, pen
 * position and battery changes on to the shared RobotPenModel. Most other callbacks only log their
 * arguments, and a few do nothing. The constructor gets the model and, when it is given an
 * activity, binds the service with this object as the callback. If the remote binder dies,
 * binderDied binds again using the same activity. releaseObj releases the model and converter
 * singletons and ends this object's use of the model.
 */
package com.drabefen.manager.robotPen;

import android.app.Activity;
import android.os.IBinder;
import android.os.RemoteException;

import cn.robotpen.pen.IRemoteRobotServiceCallback;

import com.drabefen.log.Logger;

import java.util.Arrays;

/**
 * Extending the generated Stub lets this object be handed to the service as a binder callback, and
 * implementing DeathRecipient lets it be registered for the service binder's death notice.
 */
public class RobotPenNotify extends IRemoteRobotServiceCallback.Stub implements IBinder.DeathRecipient {
    private static final String TAG = "RobotPenNotify";

    private RobotPenModel robotPenModel;
    private Activity activity;

    public RobotPenNotify(Activity activity) {
        this.activity = activity;
        // The model is fetched even when activity is null; only the bind below is skipped in that
        // case.
        robotPenModel = RobotPenModel.getInstance(activity);
        if (activity != null) {
            robotPenModel.bindRobotPenService(activity, this);
        }
    }

    /**
     * Releases the static model and converter instances first, then drops this object's reference
     * to the model.
     */
    public void releaseObj() {
        RobotPenModel.releaseObj();
        RobotPenWbPointConverter.releaseObj();
        robotPenModel = null;
    }

    @Override
    public void binderDied() {
        // Rebinds with the activity stored at construction. Any exception is only logged by its
        // message, so the death callback itself never throws.
        try {
            robotPenModel.bindRobotPenService(activity, this);
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    @Override
    public void onRemoteStateChanged(int state, String address) {
        Logger.info(TAG, "onRemoteStateChanged, state: " + state + ", address: " + address);
        // State changes, position changes and battery level are the only three callbacks here that
        // reach the model.
        robotPenModel.notifyRobotPenStateChanged(state, address);
    }

    @Override
    public void onRemotePenPositionChanged(int deviceType, int pointX, int pointY, int pressure, byte state) {
        // Passed on exactly as received, with no logging and no conversion.
        robotPenModel.notifyRobotPenPositionChanged(deviceType, pointX, pointY, pressure, state);
    }

    /**
     * Point-position events with a page number are dropped.
     */
    @Override
    public void onRemotePenPointPositionChanged(int version, float pointX, float pointY, int pressure, byte state, int page) throws RemoteException {
    }

    @Override
    public void onRemoteOffLineNoteHeadReceived(String json) {
        Logger.info(TAG, "onRemoteOffLineNoteHeadReceived, json: " + json);
    }

    @Override
    public void onRemoteSyncProgress(String key, int total, int progress) {
        Logger.info(TAG, "onRemoteSyncProgress, key: " + key + ", total: " + total + ", progress: " + progress);
    }

    @Override
    public void onRemoteOffLineNoteSyncFinished(String json, byte[] data) {
        // Arrays.toString writes every byte of the payload into the log; a null array prints as
        // "null".
        Logger.info(TAG, "onRemoteOffLineNoteSyncFinished, json: " + json + ", data: " + Arrays.toString(data));
    }

    @Override
    public void onRemoteLargeOffLineNoteSyncFinished(String json, String path) throws RemoteException {
    }

    @Override
    public void onRemotePenServiceError(String msg) {
        Logger.info(TAG, "onRemotePenServiceError, msg: " + msg);
    }

    @Override
    public void onRemoteRobotKeyEvent(int event) {
        Logger.info(TAG, "onRemoteRobotKeyEvent, event: " + event);
    }

    @Override
    public void onPageInfo(int currentPage, int totalPage) {
        Logger.info(TAG, "onPageInfo, currentPage: " + currentPage + ", totalPage: " + totalPage);
    }

    @Override
    public void onWidthAndHeight(int widthJson, int heightJson) throws RemoteException {
    }

    @Override
    public void onRemoteUpdateFirmwareProgress(int progress, int currentPass, String tip) {
        // The value logged as "total" is currentPass.
        Logger.info(TAG, "UpdateFirmwareProgress, progress: " + progress + ", total: " + currentPass + ", info: " + tip);
    }

    @Override
    public void onRemoteUpdateFirmwareFinished() {
        Logger.info(TAG, "onRemoteUpdateFirmwareFinished");
    }

    @Override
    public void checkPenPressureFinish(byte[] checkPressureData) {
        Logger.info(TAG, "checkPenPressureFinish, data: " + Arrays.toString(checkPressureData));
    }

    @Override
    public void checkPenPressusering() {
        Logger.info(TAG, "checkPenPressusering");
    }

    @Override
    public void onRequestModuleVersion(byte[] data) {
        Logger.info(TAG, "onRequestModuleVersion, data: " + Arrays.toString(data));
    }

    @Override
    public void onRemoteUpdateModuleProgress(int progress, int currentPass, String tip) {
        Logger.info(TAG, "UpdateModuleProgress, progress: " + progress + ", total: " + currentPass + ", info: " + tip);
    }

    @Override
    public void onRemoteUpdateModuleFinished() {
        Logger.info(TAG, "onRemoteUpdateModuleFinished");
    }

    @Override
    public void onRemoteUpdateBattery(int battery) throws RemoteException {
        robotPenModel.notifyRobotBatteryChange(battery);
    }

    @Override
    public void onPageNumberAndCategory(int currentPage, int category) {
        Logger.info(TAG, "onPageNumberAndCategory, currentPage: " + currentPage + ", category: " + category);
    }

    @Override
    public void onPageNumberOnly(long currentPage) {
        Logger.info(TAG, "onPageNumberOnly, currentPage: " + currentPage);
    }

    @Override
    public void onSetSyncPassWordWithOldPassWord(int reply) {
        Logger.info(TAG, "onSetSyncPassWordWithOldPassWord, type: " + reply);
    }

    @Override
    public void onOpneReportedData(int reply) {
        Logger.info(TAG, "onOpneReportedData, type: " + reply);
    }

    @Override
    public void onCloseReportedData(int reply) {
        Logger.info(TAG, "onCloseReportedData, type: " + reply);
    }

    @Override
    public void onCleanDeviceDataWithType(int reply) {
        Logger.info(TAG, "onCleanDeviceDataWithType, type: " + reply);
    }

    @Override
    public void onStartSyncNoteWithPassWord(int reply) {
        Logger.info(TAG, "onStartSyncNoteWithPassWord, type: " + reply);
    }

    @Override
    public void onSleeptimeCallBack(int reply) {
        Logger.info(TAG, "onSleeptimeCallBack, minute: " + reply);
    }

    /**
     * The memory size reply is ignored.
     */
    @Override
    public void onMemorySizeCallBack(int size) throws RemoteException {

    }

    @Override
    public void onSupportPenPressureCheck(boolean flag) {
        Logger.info(TAG, "onSupportPenPressureCheck, flag: " + flag);
    }
}
