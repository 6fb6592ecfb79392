// Stand-in for the host payment app's bean com.zfzf.depend.entity.DeviceInfoEntity, which the reader
// plug-in (PosManager) fills with the reader's details; the setters it calls, and toString.
package com.zfzf.depend.entity;

public class DeviceInfoEntity {
    private int deviceType;
    private String ksn;
    private String firmwareVer;
    private int currentElePer;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public void setFirmwareVer(String firmwareVer) {
        this.firmwareVer = firmwareVer;
    }

    public void setCurrentElePer(int currentElePer) {
        this.currentElePer = currentElePer;
    }

    @Override
    public String toString() {
        return "deviceType=" + deviceType + " ksn=" + ksn + " firmwareVer=" + firmwareVer + " currentElePer=" + currentElePer;
    }
}
