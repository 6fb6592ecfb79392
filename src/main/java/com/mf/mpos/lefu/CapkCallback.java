/*
 * onSuccess carries no data; failures arrive through ErrorCallback's onError.
 */
package com.mf.mpos.lefu;

public interface CapkCallback extends ErrorCallback {
    void onSuccess();
}
