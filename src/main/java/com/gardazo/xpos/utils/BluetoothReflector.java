package com.gardazo.xpos.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Calls the device's bond methods by reflection, so that removeBond, which the SDK hides, can be
 * reached as well as createBond.
 */
public class BluetoothReflector {

    /**
     * cls must declare a public no-argument createBond, and device must be an instance of it.
     */
    public static boolean createBondReflective(Class<?> cls, BluetoothDevice device) throws Exception {
        return invoke(cls, device, "createBond");
    }

    public static boolean removeBondReflective(Class<?> cls, BluetoothDevice device) throws Exception {
        return invoke(cls, device, "removeBond");
    }

    /**
     * getMethod finds public methods only, inherited ones included, and throws
     * NoSuchMethodException when none exists.
     */
    private static boolean invoke(Class<?> cls, BluetoothDevice device, String name) throws Exception {
        Method method = cls.getMethod(name);
        return (Boolean) method.invoke(device);
    }
}
