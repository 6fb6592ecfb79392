package com.mf.mpos.lefu;

/** Card data from an EMV read, as LefuApi hands it to EmvCallback. */
public class EmvData {
    /**
     * Public fields set by the setters. Nothing here validates them.
     */
    public String track2;
    public String track3;
    public String cardSn;

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public void setCardSn(String cardSn) {
        this.cardSn = cardSn;
    }

    public String getTrack2() {
        return track2;
    }

    // The card sequence number is the PAN serial.
    public String getPanSerial() {
        return cardSn;
    }

    // Track 2 holds the expiry as YYMM right after its separator ('=' or 'D').
    public String getExpireData() {
        if (track2 == null) {
            return null;
        }
        // Either separator counts, in either case. Example: "1234567890123456D2512101" gives
        // "2512". Fewer than four characters after the separator give null.
        int sep = track2.toUpperCase().replace('D', '=').indexOf('=');
        return sep < 0 || track2.length() < sep + 5 ? null : track2.substring(sep + 1, sep + 5);
    }
}
