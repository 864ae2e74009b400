/*
 * Immutable record of one scanned pen: the name, address and connect state given to the
 * constructor are stored as they are and exposed only through getters.
 */
package com.drabefen.manager.robotPen;

/**
 * [扫描到的智能笔] 连接状态：0 未连接，1 连接中，6 已连接
 */
public class RobotPenDevice {
    private final String name;
    private final String address;
    private final int connectState;

    public RobotPenDevice(String name, String address, int connectState) {
        this.name = name;
        this.address = address;
        this.connectState = connectState;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public int getConnectState() {
        return connectState;
    }
}
