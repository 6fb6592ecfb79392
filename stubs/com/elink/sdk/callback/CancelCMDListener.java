package com.elink.sdk.callback;

/** Stand-in for the elink host app's CancelCMDListener (com.elink.sdk): only what ElinkPosAdapter uses. */
public interface CancelCMDListener {
}
