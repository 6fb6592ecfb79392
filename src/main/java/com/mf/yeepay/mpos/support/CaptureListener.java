/*
 * Callback for a capture's outcome: success, failure, or an error with a message.
 */
package com.mf.yeepay.mpos.support;

public interface CaptureListener {

    void onSuccess();

    void onFailure();

    void onError(String message);
}
