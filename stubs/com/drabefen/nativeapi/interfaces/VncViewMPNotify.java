// Stand-in for the native meeting engine's remote-desktop view callback interface (the vendor's
// engine is a set of Android .so libraries that cannot run on the JVM).
package com.drabefen.nativeapi.interfaces;

public interface VncViewMPNotify {

    /**
     * The view has shown the first picture of the remote desktop.
     */
    void onVncViewMPNotify();
}
