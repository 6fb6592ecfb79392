package com.pos.sdk;

/**
 * Build settings of the SDK. DEBUG turns on the SDK's debug log lines.
 */
public class SdkConfig {
    /**
     * This is a compile-time constant, so code reading it must be rebuilt when it changes.
     */
    public static final boolean DEBUG = false;
}
