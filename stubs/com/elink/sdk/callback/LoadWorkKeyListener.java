package com.elink.sdk.callback;

/** Stand-in for the elink host app's LoadWorkKeyListener (com.elink.sdk): only what ElinkPosAdapter uses. */
public interface LoadWorkKeyListener {
    void onLoadWorkKeySucc();
    void onError(int code, String msg);
}
