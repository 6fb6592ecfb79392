/*
 * Signals completion through onSet; it has no error method at all.
 */
package com.mf.mpos.lefu;

public interface ParamSetCallback {
    void onSet();
}
