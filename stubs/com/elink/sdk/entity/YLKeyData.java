package com.elink.sdk.entity;

/** Stand-in for the elink host app's YLKeyData (com.elink.sdk): only what ElinkPosAdapter uses. */
public class YLKeyData {
    public String pinKeyData;
    public String macKeyData;
    public String track2KeyData;

    public YLKeyData(String pinKeyData, String macKeyData, String track2KeyData) {
        this.pinKeyData = pinKeyData;
        this.macKeyData = macKeyData;
        this.track2KeyData = track2KeyData;
    }

    public String getPinKeyData() {
        return pinKeyData;
    }

    public String getMacKeyData() {
        return macKeyData;
    }

    public String getTrack2KeyData() {
        return track2KeyData;
    }
}
