package com.mf.mpos.bluetooth;

/**
 * Battery level of the reader as text. The reader reports its level on a 0-5 scale (the scale
 * bluetooth2's MposBluetoothManager turns into a percentage); the text is that percentage.
 */
public class BatteryUtil {

    public static String batteryLevelText(int battLevel) {
        // Integer arithmetic: level 3 gives "60%". Values outside 0-5 are not clamped.
        return battLevel * 100 / 5 + "%";
    }
}
