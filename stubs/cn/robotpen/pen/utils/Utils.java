// Stand-in for the robot-pen SDK (cn.robotpen, a Bluetooth smart-pen SDK that no registry serves):
// only the members the app calls.
package cn.robotpen.pen.utils;

/**
 * Helpers of the pen SDK.
 */
public class Utils {

    private Utils() {
    }

    /**
     * The address with its bytes in reverse order, e.g. "01:02:03:AA:BB:CC" gives
     * "CC:BB:AA:03:02:01"; null stays null.
     */
    public static String reverseMac(String mac) {
        if (mac == null) {
            return null;
        }
        String[] parts = mac.split(":");
        StringBuilder builder = new StringBuilder();
        for (int i = parts.length - 1; i >= 0; i--) {
            builder.append(parts[i]);
            if (i > 0) {
                builder.append(':');
            }
        }
        return builder.toString();
    }
}
