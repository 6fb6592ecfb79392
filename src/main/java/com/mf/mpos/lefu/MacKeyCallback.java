/*
 * onVerified reports success; the inherited onError reports the failure code.
 */
package com.mf.mpos.lefu;

public interface MacKeyCallback extends ErrorCallback {
    void onVerified();
}
