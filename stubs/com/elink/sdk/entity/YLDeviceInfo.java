package com.elink.sdk.entity;

/** Stand-in for the elink host app's YLDeviceInfo (com.elink.sdk): only what ElinkPosAdapter uses. */
public class YLDeviceInfo {
    public String deviceModel;
    public String userSoftVer;
    public String hardwareSN;
    public String custormerSN;
    public String deviceType;

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public void setUserSoftVer(String userSoftVer) {
        this.userSoftVer = userSoftVer;
    }

    public void setHardwareSN(String hardwareSN) {
        this.hardwareSN = hardwareSN;
    }

    public void setCustormerSN(String custormerSN) {
        this.custormerSN = custormerSN;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }
}
