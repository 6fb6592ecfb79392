package com.mf.mpos.lefu;

/**
 * Hands back EmvTlvData, or an ErrorCallback code and message.
 */
public interface EmvReadCallback extends ErrorCallback {
    void onEmvTlv(EmvTlvData data);
}
