/*
 * Five battery states, ordered from a bad battery to full.
 */
package com.mf.mpos.lefu;

public enum BatteryLevel {
    BAD_BATTERY, NEED_CHARGE, NORMAL_BATTERY, HIGH_BATTERY, FULL_BATTERY
}
