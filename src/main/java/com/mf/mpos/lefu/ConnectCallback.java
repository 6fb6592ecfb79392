/*
 * onSuccess carries no data; failures arrive with a code and message.
 */
package com.mf.mpos.lefu;

public interface ConnectCallback extends ErrorCallback {
    void onSuccess();
}
