// Stand-in for the robot-pen SDK (cn.robotpen, a Bluetooth smart-pen SDK that no registry serves):
// only the members the app calls.
package cn.robotpen.utils.screen;

import android.util.Log;

/**
 * Log output of the pen SDK.
 */
public class LogUtils {
    private static final String TAG = "RobotPen";

    private LogUtils() {
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
