package com.elink.sdk.entity;

/** Stand-in for the elink host app's YLMasterKey (com.elink.sdk): only what ElinkPosAdapter uses. */
public class YLMasterKey {
}
