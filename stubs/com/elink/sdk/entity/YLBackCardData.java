package com.elink.sdk.entity;

import com.elink.sdk.enums.YLCardType;

/** Stand-in for the elink host app's YLBackCardData (com.elink.sdk): only what ElinkPosAdapter uses. */
public class YLBackCardData {
    public YLCardType ylCardType;
    public YLEMVProgress emvProgressData;
    public YLTrackDataInfo trackDataInfo;

    public void setYlCardType(YLCardType ylCardType) {
        this.ylCardType = ylCardType;
    }

    public void setEmvProgressData(YLEMVProgress emvProgressData) {
        this.emvProgressData = emvProgressData;
    }

    public void setTrackDataInfo(YLTrackDataInfo trackDataInfo) {
        this.trackDataInfo = trackDataInfo;
    }
}
