package com.elink.sdk.callback;

/** Stand-in for the elink host app's CalcMacListener (com.elink.sdk): only what ElinkPosAdapter uses. */
public interface CalcMacListener {
    void onCalcMacSucc(byte[] mac);
    void onError(int code, String msg);
}
