package com.elink.sdk.callback;

/** Stand-in for the elink host app's InputPinListener (com.elink.sdk): only what ElinkPosAdapter uses. */
public interface InputPinListener {
    void onInputPinSucc(byte[] pinBlock);
    void onError(int code, String msg);
}
