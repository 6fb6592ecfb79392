// Stand-in for the host payment app's bean com.lk.qf.pay.standard.CardInfo, which the reader plug-in
// (YLMPOS) fills after a card read; the setters it calls, and toString for the host to show.
package com.lk.qf.pay.standard;

public class CardInfo {
    private String cardNo;
    private String track2;
    private String track3;
    private String icData;
    private String cardExp;
    private String panSerial;
    private int cardType = -1;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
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

    public void setCardExp(String cardExp) {
        this.cardExp = cardExp;
    }

    public void setPanSerial(String panSerial) {
        this.panSerial = panSerial;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    @Override
    public String toString() {
        return "cardType=" + cardType + " cardNo=" + cardNo + " cardExp=" + cardExp + " panSerial=" + panSerial
                + " track2=" + track2 + " track3=" + track3 + " icData=" + icData;
    }
}
