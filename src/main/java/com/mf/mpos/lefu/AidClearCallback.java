/*
 * Reports success through onSuccess, and failure through the inherited onError.
 */
package com.mf.mpos.lefu;

public interface AidClearCallback extends ErrorCallback {
    void onSuccess();
}
