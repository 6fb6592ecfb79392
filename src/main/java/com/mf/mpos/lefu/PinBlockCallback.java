/*
 * Passes the PIN block bytes, or an error code and text.
 */
package com.mf.mpos.lefu;

public interface PinBlockCallback extends ErrorCallback {
    void onPinBlock(byte[] pinBlock);
}
