package com.rennetix.lib.kozen.utils.tlv;

/**
 * Hex text of byte arrays, as EMV tag values are written.
 */
public final class HexFormatter {
    private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

    private HexFormatter() {}

    public static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The mask drops the sign bits that >> brings in for negative bytes; -1 gives "FF".
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }
}
