package com.elink.sdk.callback;

/** Stand-in for the elink host app's OpenDeviceListener (com.elink.sdk): only what ElinkPosAdapter uses. */
public interface OpenDeviceListener {
    void openDeviceSucc();
    void onError(int code, String msg);
}
