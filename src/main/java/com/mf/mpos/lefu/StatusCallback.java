/*
 * onStatus carries no data; failures come through onError instead.
 */
package com.mf.mpos.lefu;

public interface StatusCallback extends ErrorCallback {
    void onStatus();
}
