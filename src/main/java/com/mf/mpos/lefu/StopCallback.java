/*
 * One no-argument method, onStopped, and no error path.
 */
package com.mf.mpos.lefu;

public interface StopCallback {
    void onStopped();
}
