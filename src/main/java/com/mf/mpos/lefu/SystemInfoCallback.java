/*
 * Delivers a SystemInfo on success, or otherwise a code and message.
 */
package com.mf.mpos.lefu;

public interface SystemInfoCallback extends ErrorCallback {
    void onSystemInfo(SystemInfo info);
}
