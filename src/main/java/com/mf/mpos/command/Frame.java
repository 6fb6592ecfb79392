package com.mf.mpos.command;

/**
 * Plain holder of frame fields; nothing here fills, checks or ties them together.
 */
public class Frame {
    public byte type;
    public String label;
    public byte[] head;
    public byte[] payload;
    public byte[] checksum;
    public byte[] tail;
    public byte[] body;
    public byte[] iv;
    public byte[] signature;
    public byte[] mac;
    public int length;
    public byte[] key;
    public byte[] cipher;
    public byte status;
    public int mode;
}
