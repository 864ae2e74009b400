/*
 * Static, synchronized holder for the data type shown in the layout and for the remote desktop
 * being received; VncRecvModel sets and clears the received bean.
 */
package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.RoomWndState;

/**
 * [会中的共享内容] 当前布局中显示的数据类型和正在接收的远程桌面
 */
public class ShareBeanManager {

    private static RoomWndState.DataType activeType = RoomWndState.DataType.DATA_TYPE_NONE;
    private static VncShareBean vncRecvBean;

    private ShareBeanManager() {
    }

    public static synchronized RoomWndState.DataType getActiveType() {
        return activeType;
    }

    public static synchronized void setActiveType(RoomWndState.DataType type) {
        // Null is stored as DATA_TYPE_NONE, so getActiveType never returns null.
        activeType = type == null ? RoomWndState.DataType.DATA_TYPE_NONE : type;
    }

    public static synchronized VncShareBean getVncRecvBean() {
        return vncRecvBean;
    }

    /**
     * Package-private, so only code in this package can install a bean.
     */
    static synchronized void setVncRecvBean(VncShareBean bean) {
        vncRecvBean = bean;
    }

    public static synchronized void removeVncRecvBean() {
        vncRecvBean = null;
    }

    /**
     * [是否没有共享内容]
     */
    public static synchronized boolean isEmpty() {
        // Looks only at the received remote desktop; the active type does not count.
        return vncRecvBean == null;
    }
}
