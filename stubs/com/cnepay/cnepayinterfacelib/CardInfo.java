/*
 * Each setter only stores its argument in the public field of the same name.
 */
package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's CardInfo (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public class CardInfo {
    public String cardNo;
    public String cardSerial;
    public String track1;
    public String track2;
    public String track3;
    public String icData;
    public String pass;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardSerial(String cardSerial) {
        this.cardSerial = cardSerial;
    }

    public void setTrack1(String track1) {
        this.track1 = track1;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public void setIcData(String icData) {
        this.icData = icData;
    }

    public void setPass(String pass) {
        this.pass = pass;
    }
}
