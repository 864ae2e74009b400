// Stand-in for the robot-pen SDK (cn.robotpen, a Bluetooth smart-pen SDK that no registry serves):
// only the members the app calls.
package cn.robotpen.pen.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;

/**
 * BLE scan callback for pens: getScanCallback gives the platform callback (ScanCallback from API
 * 21, LeScanCallback before) that reports each device found to onResult.
 */
public abstract class RobotScanCallback {

    private Object scanCallback;

    public abstract void onResult(BluetoothDevice device, int rssi, boolean isPaired);

    public abstract void onFailed(int errorCode);

    public synchronized Object getScanCallback() {
        if (scanCallback == null) {
            if (Build.VERSION.SDK_INT >= 21) {
                scanCallback = new ScanCallback() {
                    @Override
                    public void onScanResult(int callbackType, ScanResult result) {
                        BluetoothDevice device = result.getDevice();
                        onResult(device, result.getRssi(), device.getBondState() == BluetoothDevice.BOND_BONDED);
                    }

                    @Override
                    public void onScanFailed(int errorCode) {
                        onFailed(errorCode);
                    }
                };
            } else {
                scanCallback = (BluetoothAdapter.LeScanCallback) (device, rssi, scanRecord) ->
                        onResult(device, rssi, device.getBondState() == BluetoothDevice.BOND_BONDED);
            }
        }
        return scanCallback;
    }
}
