package com.mf.mpos.command;

/**
 * What a reader command returned (card data, PIN block, MAC, KSN); nothing here fills, checks or
 * ties the fields together.
 */
public class Frame {
    public byte type;
    public String ksn;
    public byte[] psamNo;
    public byte[] panSeqNo;
    public byte[] expiry;
    public byte[] icData;
    public byte[] body;
    public byte[] pinBlock;
    public byte[] mac;
    public byte[] track3;
    public int length;
    public byte[] pan;
    public byte[] track2;
    public byte status;
    public int mode;
}
