// Stand-in for the native meeting engine's data class of the same name (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). The app only passes it through.
package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：混音参数
 */
public class AudioMixParam {
    public int mixMode;
    public long[] lsUserID;
}
