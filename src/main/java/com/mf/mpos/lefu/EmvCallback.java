/*
 * Receives an EmvData result; unlike most callbacks here, it has no onError.
 */
package com.mf.mpos.lefu;

public interface EmvCallback {
    void onEmvResult(EmvData data);
}
