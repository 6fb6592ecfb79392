/*
 * Pairs or unpairs a Bluetooth device and reports the outcome as a boolean. Every method logs an
 * error and returns false for a null device. Otherwise boundDeviceApi calls the public createBond,
 * while boundDevice and disBoundDevice go through BluetoothReflector's reflective helpers. The
 * reflective paths print and swallow any exception and return false.
 */
package com.gardazo.xpos.utils;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

public class BluetoothBondHelper {
    private static final String TAG = "";

    /**
     * 与设备配对
     */
    public static boolean boundDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            Log.e(TAG, "boundDevice-->bluetoothDevice == null");
            return false;
        }
        try {
            //使用反射
            return BluetoothReflector.createBondReflective(BluetoothDevice.class, bluetoothDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static boolean boundDeviceApi(BluetoothDevice bluetoothDevice){
        if (bluetoothDevice == null) {
            Log.e(TAG, "boundDeviceAPI-->bluetoothDevice == null");
            return false;
        }
        // The platform's createBond returns false when the bonding process could not be started,
        // for example because it is already under way.
        return bluetoothDevice.createBond();
    }
    /**
     * 解除已经配对的状态
     */
    public static boolean disBoundDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice == null) {
            Log.e(TAG, "disBoundDevice-->bluetoothDevice == null");
            return false;
        }
        try {
            //使用反射
            return BluetoothReflector.removeBondReflective(BluetoothDevice.class, bluetoothDevice);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
