/*
 * Singleton that starts the native meeting core. init loads the shared libraries for the chosen
 * platform, then binds JNI and sets up the message handler and its instance. Finally it passes the
 * log, config and dump paths to the data container.
 */
package com.drabefen.nativeapi.interfaces;

public class MeetingCore {
    public static MeetingCore instance = new MeetingCore() ;
    
    public static MeetingCore getInstance() {
        return instance;
    }

    public static enum MeetingCorePlatform
    {
        App,
        A2
    }
    
    public void init(String strLogPath,  String cfgVal,  String strDumpPath, MeetingCorePlatform platform) {
        // Each platform has its own list and load order of libraries; a platform matching neither
        // branch, including null, loads none here.
        if(platform == MeetingCorePlatform.App){
            System.loadLibrary("avdevice");
            System.loadLibrary("avnet");
            System.loadLibrary("filemanager");
            System.loadLibrary("filemp");
            System.loadLibrary("fmclientcommon");
            System.loadLibrary("framecore32");
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("RealAudio");
            System.loadLibrary("vcodecwrapper");
            System.loadLibrary("vncmp");
            System.loadLibrary("wmultiwhiteboard");
            System.loadLibrary("audio_processing");
        }
        else if(platform == MeetingCorePlatform.A2){
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("framecore32");
            System.loadLibrary("net32");
            System.loadLibrary("avnet");
            System.loadLibrary("h264enc");
            System.loadLibrary("ffdec");
            System.loadLibrary("avdevice");
            System.loadLibrary("vp8codecplus");
            System.loadLibrary("vncmp");
            System.loadLibrary("filemanager");
            System.loadLibrary("filemp");
            System.loadLibrary("wmultiwhiteboard");
            System.loadLibrary("fmclientcommon");
        }
        // Must run after the libraries above are loaded, since calling a native method whose
        // library has not been loaded throws UnsatisfiedLinkError.
        initJNI();
        MeetingCoreMessage.initMessageHandler();
        MeetingCoreMessage.getInstance().init();
        ConfDataContainer.getInstance().init(strLogPath, cfgVal, strDumpPath, "");
    }
    
    public static native  void initJNI();
    public static native  void releaseJNIObject(Object object);
}
