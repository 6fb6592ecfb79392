/*
 * Returns a byte array through onUcb, or fails through onError.
 */
package com.mf.mpos.lefu;

public interface UcbCallback extends ErrorCallback {
    void onUcb(byte[] data);
}
