/*
 * Pairs the given server id with a DeviceInfo snapshot taken when the request is constructed.
 */
package com.drabefen.manager.model.configCenter;

/**
 * [上报设备信息的请求] JSON 内容
 */
public class DeviceInfoRequestDto {
    private long bpartnerServerId;
    private DeviceInfo deviceInfo;

    public DeviceInfoRequestDto(long bpartnerServerId) {
        this.bpartnerServerId = bpartnerServerId;
        this.deviceInfo = new DeviceInfo();
    }
}
