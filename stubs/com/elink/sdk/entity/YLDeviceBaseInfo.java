package com.elink.sdk.entity;

import com.elink.sdk.enums.YLChannel;

/** Stand-in for the elink host app's YLDeviceBaseInfo (com.elink.sdk): only what ElinkPosAdapter uses. */
public class YLDeviceBaseInfo {
    public YLChannel deviceChannel;
    public String deviceName;
    public String deviceIndentifier;

    public String getDeviceIndentifier() {
        return deviceIndentifier;
    }

    public void setDeviceChannel(YLChannel deviceChannel) {
        this.deviceChannel = deviceChannel;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceIndentifier(String deviceIndentifier) {
        this.deviceIndentifier = deviceIndentifier;
    }
}
