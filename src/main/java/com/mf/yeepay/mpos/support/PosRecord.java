/*
 * Holds the data of one card transaction as a mutable bean. The amount, card number, serial
 * number, date and time are strings. The track, chip, PIN, MAC, key, random and signature data are
 * byte arrays, and there is one IC flag. Every setter stores the given reference as-is and every
 * getter returns that same reference, so an array passed in or read out is shared with the record
 * and later changes to it show through. Nothing is validated, and unset fields read as null, or
 * false for icFlag.
 */
package com.mf.yeepay.mpos.support;

public class PosRecord {

    /**
     * The amount is kept as text, and nothing here parses or range-checks it, so its format is up
     * to whoever sets it.
     */
    private String amount;
    private String cardNo;
    private byte[] signature;
    private String serialNumber;
    /**
     * Date and time are separate strings declared on one line; nothing ties them together or
     * checks their format.
     */
    private String date, time;
    private byte[] iccData;

    private byte[] track1;
    private byte[] track2;
    private byte[] track3;
    /**
     * Stays false until setIcFlag is called, so a record built without that call reads false here.
     */
    private boolean icFlag;
    private byte[] pinBlock;
    private byte[] mac;
    private byte[] random;
    private byte[] keyData;
    private byte[] signData;

    public byte[] getTrack1() {
        return track1;
    }

    public void setTrack1(byte[] track1) {
        this.track1 = track1;
    }

    public byte[] getTrack2() {
        return track2;
    }

    public void setTrack2(byte[] track2) {
        this.track2 = track2;
    }

    public byte[] getTrack3() {
        return track3;
    }

    public void setTrack3(byte[] track3) {
        this.track3 = track3;
    }

    public boolean isIcFlag() {
        return icFlag;
    }

    public void setIcFlag(boolean icFlag) {
        this.icFlag = icFlag;
    }

    public byte[] getPinBlock() {
        return pinBlock;
    }

    public void setPinBlock(byte[] pinBlock) {
        this.pinBlock = pinBlock;
    }

    public byte[] getMac() {
        return mac;
    }

    public void setMac(byte[] mac) {
        this.mac = mac;
    }

    public byte[] getRandom() {
        return random;
    }

    public void setRandom(byte[] random) {
        this.random = random;
    }

    public byte[] getKeyData() {
        return keyData;
    }

    public void setKeyData(byte[] keyData) {
        this.keyData = keyData;
    }

    public byte[] getSignData() {
        return signData;
    }

    public void setSignData(byte[] signData) {
        this.signData = signData;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public byte[] getSignature() {
        return signature;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public byte[] getIccData() {
        return iccData;
    }

    public void setIccData(byte[] iccData) {
        this.iccData = iccData;
    }
}
