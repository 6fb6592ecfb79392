/*
 * Hands a BatteryLevel on success, or an error code and message.
 */
package com.mf.mpos.lefu;

public interface BatteryCallback extends ErrorCallback {
    void onBattery(BatteryLevel level);
}
