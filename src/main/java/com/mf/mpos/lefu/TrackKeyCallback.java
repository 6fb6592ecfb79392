/*
 * onVerified reports success; the inherited onError reports the failure code.
 */
package com.mf.mpos.lefu;

public interface TrackKeyCallback extends ErrorCallback {
    void onVerified();
}
