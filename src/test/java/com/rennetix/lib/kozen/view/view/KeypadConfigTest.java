/*
 * Drives KeypadConfig.setKeypadMode through MODE_ON, 0x7F, MODE_OFF and 0, reading the two static
 * flags after each call; because the flags are static, the order of calls decides each expected
 * value.
 */
package com.rennetix.lib.kozen.view.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KeypadConfigTest {
    @Test
    public void onHidesAndLocksOffShowsAndUnlocksAnyOtherValueChangesNothing() {
        KeypadConfig.setKeypadMode(KeypadConfig.MODE_ON);
        assertTrue(KeypadConfig.keyboardHidden);
        assertTrue(KeypadConfig.keyboardLocked);

        // The flags must keep what MODE_ON set, so this fails if 0x7F is taken as either mode.
        KeypadConfig.setKeypadMode(0x7F);
        assertTrue(KeypadConfig.keyboardHidden);
        assertTrue(KeypadConfig.keyboardLocked);

        KeypadConfig.setKeypadMode(KeypadConfig.MODE_OFF);
        assertFalse(KeypadConfig.keyboardHidden);
        assertFalse(KeypadConfig.keyboardLocked);

        // After MODE_OFF both flags are already false, so this only shows that 0 does not turn
        // them back on.
        KeypadConfig.setKeypadMode(0);
        assertFalse(KeypadConfig.keyboardHidden);
        assertFalse(KeypadConfig.keyboardLocked);
    }
}
