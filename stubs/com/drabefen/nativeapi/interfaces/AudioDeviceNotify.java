// Stand-in for the native meeting engine's audio-device callback interface (the vendor's engine is
// a set of Android .so libraries that cannot run on the JVM).
package com.drabefen.nativeapi.interfaces;

public interface AudioDeviceNotify {

    /**
     * Echo-delay detection result.
     *
     * @param state 0 detection failed, 1 delay measured, 2 the detect file has been played out
     * @param delay the measured delay in ms (state 1)
     */
    void handleDelayDetectCallBack(int state, int delay);
}
