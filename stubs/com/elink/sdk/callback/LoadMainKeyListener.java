package com.elink.sdk.callback;

/** Stand-in for the elink host app's LoadMainKeyListener (com.elink.sdk): only what ElinkPosAdapter uses. */
public interface LoadMainKeyListener {
    void onLoadMasterKeySucc();
    void onError(int code, String msg);
}
