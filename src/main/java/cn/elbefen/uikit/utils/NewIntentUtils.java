/*
 * A 500 ms throttle shared by all callers.
 */
package cn.elbefen.uikit.utils;

public class NewIntentUtils {
    private static long mLastOpenActivityTime = 0;

    public static boolean canNewIntent() {
        long currentTime = System.currentTimeMillis();
        long timeDiff = Math.abs(currentTime - mLastOpenActivityTime);
        if (timeDiff < 500) {
            return false;
        }

        // Rejected calls leave the timestamp as it was; calls at 1000, 1300 and 1600 ms return
        // true, false, true.
        mLastOpenActivityTime = currentTime;
        return true;
    }
}
