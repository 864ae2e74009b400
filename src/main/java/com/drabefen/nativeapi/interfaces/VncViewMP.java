/*
 * Singleton over a native VNC viewer. startVncMP stores the handle returned by startVncViewMP in
 * objId, and release destroys that handle and clears it. All the other methods call straight into
 * native code.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.Rect;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

public class VncViewMP {
    
    private static VncViewMP instance = new VncViewMP();
    /**
     * Zero means no native viewer is held; release checks for it before destroying.
     */
    private int objId =0;
    public static VncViewMP getInstance(){
        return instance;
    }
    private VncViewMP(){}

    public void release(){
        // Resetting to 0 after destroy makes a second release do nothing, rather than passing the
        // same handle to destroy twice.
        if(objId != 0){
            destroy(objId);
            objId = 0;
        }
    }
    
    public void startVncMP(long nUserID, SurfaceView pSurface, VncViewMPNotify pNotify){
        objId = startVncViewMP(nUserID, pSurface, pNotify);
    }
    
    public native int startVncViewMP(long nUserID, SurfaceView pSurface, VncViewMPNotify pNotify);
    
    public native void setBuff(ByteBuffer bBuff, int nViewWidth, int nViewHeight, int nOrientation);

    public native void zoomViewSize(int x, int y, int nViewWidth, int nViewHeight);
    
    public native void moveViewPos(int x, int y, int nViewWidth, int nViewHeight);

    public native void setData(byte[] data);

    public native void setView(SurfaceView surfaceView);
    
    public native Rect getViewRect();
    
    public native void setViewRect(Rect rect);
    
    public native void setVncConfig(int nX, int nY);
    
    public native void setVncConfigWithMode(int nX, int nY, int nMode);

    public native void startVncHost(int nX, int nY);
    
    public native void startVncHostWithMode(int nX, int nY, int nMode);
    
    public native void stopVncHost();
    
    public native void destroy(int nID);
    
    public native void stopVncViewMP();

}
