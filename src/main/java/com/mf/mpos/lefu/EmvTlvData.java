/*
 * Wraps one public byte array, written by setData or directly.
 */
package com.mf.mpos.lefu;

public class EmvTlvData {
    public byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }
}
