// Stand-in for the native meeting engine's data class of the same name (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). The app only passes it through.
package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：视频合成参数
 */
public class VideoMixParam {
    public int width;
    public int height;
    public int style;
    public long[] lsUserID;
}
