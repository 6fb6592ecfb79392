package com.elink.sdk.callback;

/** Stand-in for the elink host app's AddPubKeyListener (com.elink.sdk): only what ElinkPosAdapter uses. */
public interface AddPubKeyListener {
}
