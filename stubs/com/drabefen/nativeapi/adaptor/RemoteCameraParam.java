// Stand-in for the native meeting engine's data class of the same name (the vendor's engine is a set
// of Android .so libraries that cannot run on the JVM). The app only passes it through.
package com.drabefen.nativeapi.adaptor;

/**
 * 功能描述：远程摄像头参数
 */
public class RemoteCameraParam {
    public byte videoID;
    public String cameraName;
}
