package com.elink.sdk.enums;

/** Stand-in for the elink host app's YLLogState (com.elink.sdk): only what ElinkPosAdapter uses. */
public enum YLLogState {
    OPEN_COM_TRADE_LOG
}
