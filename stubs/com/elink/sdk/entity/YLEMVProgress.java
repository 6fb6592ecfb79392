package com.elink.sdk.entity;

/** Stand-in for the elink host app's YLEMVProgress (com.elink.sdk): only what ElinkPosAdapter uses. */
public class YLEMVProgress {
    public String panSerialNO;
    public String cardExpired;
    public String tlv;
    public String track2data;
    public String ylPan;

    public void setPanSerialNO(String panSerialNO) {
        this.panSerialNO = panSerialNO;
    }

    public void setCardExpired(String cardExpired) {
        this.cardExpired = cardExpired;
    }

    public void setTlv(String tlv) {
        this.tlv = tlv;
    }

    public void setTrack2data(String track2data) {
        this.track2data = track2data;
    }

    public void setYlPan(String ylPan) {
        this.ylPan = ylPan;
    }
}
