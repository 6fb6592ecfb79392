package com.elink.sdk.entity;

/** Stand-in for the elink host app's YLTrackDataInfo (com.elink.sdk): only what ElinkPosAdapter uses. */
public class YLTrackDataInfo {
    public String secondTrack;
    public String thirdTrack;

    public void setSecondTrack(String secondTrack) {
        this.secondTrack = secondTrack;
    }

    public void setThirdTrack(String thirdTrack) {
        this.thirdTrack = thirdTrack;
    }
}
