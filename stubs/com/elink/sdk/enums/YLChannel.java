package com.elink.sdk.enums;

/** Stand-in for the elink host app's YLChannel (com.elink.sdk): only what ElinkPosAdapter uses. */
public enum YLChannel {
    BLUETOOTH
}
