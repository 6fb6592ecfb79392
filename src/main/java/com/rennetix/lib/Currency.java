package com.rennetix.lib;

/**
 * Transaction currencies.
 */
public enum Currency {
    /**
     * processTransaction sends name() to the host, so renaming a constant changes the value sent.
     */
    INR
}
