/*
 * Checks BluetoothBondHelper against Robolectric's shadow of a remote device. Bonding follows what
 * the shadow is set to report, and unbonding succeeds once the device is bonded. A device whose
 * shadow throws SecurityException makes both bond and unbond return false. A null device is
 * refused by all three helpers.
 */
package com.gardazo.xpos.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BluetoothBondHelperTest {

    @Test
    public void bondsAndUnbondsThroughTheDevice() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // Before setCreatedBond is called, the shadow reports no bond created, so the first
        // attempt returns false.
        assertFalse(BluetoothBondHelper.boundDevice(device));
        shadowOf(device).setCreatedBond(true);
        assertTrue(BluetoothBondHelper.boundDevice(device));
        assertTrue(BluetoothBondHelper.boundDeviceApi(device));
        // disBoundDevice is asserted only after the bond state has been set to BOND_BONDED.
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        assertTrue(BluetoothBondHelper.disBoundDevice(device));
    }

    @Test
    public void aRefusedBondOrUnbondIsReportedFalse() {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        // With the shadow throwing SecurityException, both helpers return false instead of letting
        // the exception reach the caller.
        shadowOf(device).setShouldThrowSecurityExceptions(true);
        assertFalse(BluetoothBondHelper.boundDevice(device));
        assertFalse(BluetoothBondHelper.disBoundDevice(device));
    }

    @Test
    public void aMissingDeviceIsRefused() {
        assertFalse(BluetoothBondHelper.boundDevice(null));
        assertFalse(BluetoothBondHelper.boundDeviceApi(null));
        assertFalse(BluetoothBondHelper.disBoundDevice(null));
    }
}
