/*
 * Holds raw result bytes in a public field, set by setData.
 */
package com.mf.mpos.lefu;

public class PbocResult {
    public byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }
}
