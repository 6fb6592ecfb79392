/*
 * Connection mode enum with a single value, MODE_DUPLEX.
 */
package com.mf.mpos.lefu;

public enum ConnectMode {
    MODE_DUPLEX
}
