// Stand-in for the native meeting engine's data class of the same name (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). Fields are the ones the app reads and writes.
package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：视频通道
 */
public class VideoChannel {
    public byte id;
    public String name;
}
