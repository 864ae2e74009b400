/*
 * Scans for Bluetooth LE pens, keeps a list of the devices found, and reports that list to an
 * optional listener. checkPermission checks the API level, the adapter, whether Bluetooth is on
 * and the runtime permissions in that order. It can start the enable or permission request and
 * returns a status code; CAN_SCAN_BLUETOOTH means a scan can start. startScan stops any earlier
 * scan, drops devices marked disconnected, adds the model's connected pen back, and then scans
 * with a ScanCallback on API 21+ or a LeScanCallback on API 18–20. Each new address found by the
 * callback is appended to the same list that getDevices returns.
 */
package com.drabefen.manager.robotPen;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import cn.robotpen.pen.model.RobotDevice;
import cn.robotpen.pen.scan.RobotScanCallback;

import com.drabefen.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

public class RobotPenScanner {
    private static final String TAG = "RobotPenScanner";

    /**
     * The codes returned by checkPermission. REQUEST_OPEN_BLUETOOTH is also the request code used
     * when asking the user to turn on Bluetooth.
     */
    public static final int NOT_SUPPORT_BLUETOOTH = -1;
    public static final int NOT_SUPPORT_SDK = -2;
    public static final int CAN_SCAN_BLUETOOTH = 1;
    public static final int REQUEST_BLUETOOTH_ADMIN = 2;
    public static final int REQUEST_OPEN_BLUETOOTH = 6;

    private ArrayList<RobotPenDevice> robotDevices = new ArrayList<>();
    private IScanResultListener scanResultListener;
    private RobotPenScanCallback robotScanCallback = new RobotPenScanCallback();

    /**
     * This is null on hardware without Bluetooth. isBluetoothEnable then returns false, and
     * checkPermission returns NOT_SUPPORT_BLUETOOTH.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    public boolean isBluetoothEnable() {
        return bluetoothAdapter != null ? bluetoothAdapter.isEnabled() : false;
    }

    public int checkPermission(Activity activity) {
        int tick;
        // API 17 and below are refused because the LE scan calls used below need API 18 or later.
        if (Build.VERSION.SDK_INT <= 17) {
            tick = NOT_SUPPORT_SDK;
        } else {
            if (bluetoothAdapter == null) {
                tick = NOT_SUPPORT_BLUETOOTH;
            } else {
                if (!bluetoothAdapter.isEnabled()) {
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // This returns at once; the user's answer arrives in the activity's
                    // onActivityResult with request code 6, so the caller must check again
                    // afterwards.
                    activity.startActivityForResult(enableBtIntent, REQUEST_OPEN_BLUETOOTH);
                    tick = REQUEST_OPEN_BLUETOOTH;
                } else {
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED
                            ||ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        // Both permissions are requested with request code 0 if either one is
                        // missing. The result comes back later through the activity's permission
                        // callback.
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION},
                                0);
                        tick = REQUEST_BLUETOOTH_ADMIN;
                    } else {
                        tick = CAN_SCAN_BLUETOOTH;
                    }

                }
            }
        }

        return tick;
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    public void startScan() {
        // Stopping first with the same callback object keeps the current list and avoids starting
        // a second scan on top of a running one.
        stopScan(false);

        removeDisconnectedDeviceAndNotify();

        // The callback's runtime type depends on the API level, so each cast below matches the
        // same version branches.
        Object callback = robotScanCallback.getScanCallback();
        if (isBluetoothEnable() && callback != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                bluetoothAdapter.getBluetoothLeScanner().startScan((ScanCallback) callback);
            } else if (Build.VERSION.SDK_INT >= 18){
                bluetoothAdapter.startLeScan((BluetoothAdapter.LeScanCallback) callback);
            }
        } else {
            Logger.error(TAG, "startScan fail, isBluetoothEnable: " + isBluetoothEnable());
        }
    }

    /**
     * For example, if the list holds A, which is disconnected, and B, which is in another state,
     * and the model is connected to C, then A is removed, C is added with state 6, and the
     * listener receives [B, C].
     */
    private void removeDisconnectedDeviceAndNotify() {
        {
            Iterator<RobotPenDevice> iterator = robotDevices.iterator();
            while (iterator.hasNext()) {
                RobotPenDevice device = iterator.next();
                if (device.getConnectState() == BluetoothGatt.STATE_DISCONNECTED) {
                    iterator.remove();
                }
            }
        }

        RobotDevice connectDevice = RobotPenModel.getInstance().getConnectedDevice();
        if (connectDevice != null) {
            // The connected pen is added only if its address is not already in the list, so it
            // never appears twice.
            if (getDevice(connectDevice.getAddress()) == null) {
                // 6 is the connect state used for the already connected pen
                robotDevices.add(new RobotPenDevice(connectDevice.getName(), connectDevice.getAddress(),
                        6));
            }
        }

        if (scanResultListener != null) {
            scanResultListener.updateRobotDevices(robotDevices);
        }
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_ADMIN)
    public void stopScan(boolean needClear) {
        // Clearing does not notify the listener, so a listener keeps its last view until the next
        // update.
        if (needClear) {
            robotDevices.clear();
        }

        Object callback = robotScanCallback.getScanCallback();
        if (isBluetoothEnable() && callback != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                bluetoothAdapter.getBluetoothLeScanner().stopScan((ScanCallback) callback);
            } else if (Build.VERSION.SDK_INT >= 18){
                bluetoothAdapter.stopLeScan((BluetoothAdapter.LeScanCallback) callback);
            }
        } else {
            Logger.error(TAG, "stopScan fail, isBluetoothEnable: " + isBluetoothEnable());
        }
    }

    /**
     * A linear search that returns the first entry with an equal address, or null when there is no
     * match.
     */
    public RobotPenDevice getDevice(String macAddress) {
        RobotPenDevice device = null;
        for (int i = 0; i < robotDevices.size(); i++) {
            if (robotDevices.get(i).getAddress().equals(macAddress)) {
                device = robotDevices.get(i);
                break;
            }
        }

        return device;
    }

    public ArrayList<RobotPenDevice> getDevices() {
        // Returns the live list, not a copy, so callers and the scanner see each other's changes.
        return robotDevices;
    }

    public void setScanResultListener(IScanResultListener listener) {
        this.scanResultListener = listener;
    }

    private class RobotPenScanCallback extends RobotScanCallback {
        @Override
        public void onResult(BluetoothDevice device, int rssi, boolean isPaired) {
            // Repeated advertisements from the same address are ignored, so the list grows only by
            // new addresses.
            for (int i = 0; i < robotDevices.size(); i++) {
                if (robotDevices.get(i).getAddress().equals(device.getAddress())) {
                    return;
                }
            }

            // New entries start as disconnected, so the next startScan removes them unless their
            // state is changed elsewhere.
            RobotPenDevice robotDevice = new RobotPenDevice(device.getName(), device.getAddress(), BluetoothProfile.STATE_DISCONNECTED);
            robotDevices.add(robotDevice);

            // The listener receives the same list instance on every call.
            if (scanResultListener != null) {
                scanResultListener.updateRobotDevices(robotDevices);
            }
        }

        @Override
        public void onFailed(int errorCode) {

        }
    }

    public interface IScanResultListener {
        void updateRobotDevices(ArrayList<RobotPenDevice> devices);
    }

}
