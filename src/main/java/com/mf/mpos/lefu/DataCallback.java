/*
 * Delivers raw bytes through onData, or an error code and text.
 */
package com.mf.mpos.lefu;

public interface DataCallback extends ErrorCallback {
    void onData(byte[] data);
}
