/*
 * Callback with a no-data onSuccess and ErrorCallback's onError.
 */
package com.mf.mpos.lefu;

public interface AidCallback extends ErrorCallback {
    void onSuccess();
}
