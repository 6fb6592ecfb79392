package com.rennetix.lib.dx8000.util;

public class ByteUtil {

    /** Hex text to bytes, two digits a byte; "" gives an empty array. */
    public static byte[] toBytes(String hex) {
        // An odd last digit is dropped: "ABC" gives the one byte 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
