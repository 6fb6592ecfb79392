package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's WorkKeyData (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public class WorkKeyData {
    public int type;
    public byte[] data;

    public WorkKeyData(int type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
