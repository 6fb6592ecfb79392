/*
 * Holds process-wide static keypad settings that other code reads directly, and maps an on/off
 * mode onto the hidden and locked flags.
 */
package com.rennetix.lib.kozen.view.view;

public class KeypadConfig {
    public static final int MODE_ON = 0x01;
    public static final int MODE_OFF = 0x02;
    public static int keypadModeDefault = MODE_ON;
    public static boolean keyboardHidden = false;
    public static boolean keyboardLocked = false;
    public static int pinKeyTypeDefault = 0x02;
    public static String pinKeyHex = "YOUR_PIN_KEY_HEX";
    public static String pinKeyCheckHex = "YOUR_PIN_KEY_CHECK_HEX";
    public static String DUKPT_KSN = "00000510F3C360600001";
    public static String ksnSecondary = "00000610F3C360600001";

    /**
     * MODE_ON sets both flags true and MODE_OFF sets both false; any other value leaves them
     * unchanged, and both start false until this is called.
     */
    public static void setKeypadMode(int keypadMode) {
        if (keypadMode == MODE_ON) {
            KeypadConfig.keyboardHidden = true;
            KeypadConfig.keyboardLocked = true;
        } else if (keypadMode == MODE_OFF) {
            KeypadConfig.keyboardHidden = false;
            KeypadConfig.keyboardLocked = false;
        }
    }
}
