package com.elink.sdk.enums;

/** Stand-in for the elink host app's YLCardType (com.elink.sdk): only what ElinkPosAdapter uses. */
public enum YLCardType {
    MAGNETIC, ICC, RF
}
