/*
 * Callback shape that ConnectionManager detects among submitted arguments and calls with the
 * result.
 */
package com.mf.mpos.bluetooth2;

public interface ResultCallback {

    void onResult(Object result);
}
