/*
 * Static helpers that convert between strings and byte arrays in fixed charsets. Each named method
 * passes a charset name to toBytes or fromBytes. Those two return null for null input and turn a
 * checked UnsupportedEncodingException into an unchecked IllegalStateException.
 */
package com.rennetix.lib.uidai.base64;

import java.io.UnsupportedEncodingException;

public class ByteStrings {

    /**
     * Characters outside ISO-8859-1 are replaced by String.getBytes with the charset's replacement
     * byte, so "€" does not round-trip.
     */
    public static byte[] toIso88591Bytes(String s) {
        return toBytes(s, "ISO-8859-1");
    }

    public static byte[] toAsciiBytes(String s) {
        return toBytes(s, "US-ASCII");
    }

    /**
     * Java's "UTF-16" encoder writes a big-endian byte-order mark first, so "A" becomes four
     * bytes: FE FF 00 41.
     */
    public static byte[] toUtf16Bytes(String s) {
        return toBytes(s, "UTF-16");
    }


    public static byte[] toUtf16BeBytes(String s) {
        return toBytes(s, "UTF-16BE");
    }

    public static byte[] toUtf16LeBytes(String s) {
        return toBytes(s, "UTF-16LE");
    }

    public static byte[] toUtf8Bytes(String s) {
        return toBytes(s, "UTF-8");
    }

    /**
     * A null string yields null rather than an exception, so callers must handle a null array.
     */
    public static byte[] toBytes(String s, String charsetName) {
        if (s == null) return null;
        try {
            return s.getBytes(charsetName);
        } catch (UnsupportedEncodingException e) {
            throw encodingError(charsetName, e);
        }
    }

    /**
     * Message is the charset name, a colon, then the exception's text. For example, a bad name
     * "X-UNKNOWN" gives "X-UNKNOWN: java.io.UnsupportedEncodingException: X-UNKNOWN".
     */
    private static IllegalStateException encodingError(String charsetName, UnsupportedEncodingException e) {
        return new IllegalStateException(charsetName + ": " + e);
    }

    /**
     * Malformed input for the charset is replaced rather than rejected, since the String
     * constructor substitutes replacement characters.
     */
    public static String fromBytes(byte[] bytes, String charsetName) {
        if (bytes == null) return null;
        try {
            return new String(bytes, charsetName);
        } catch (UnsupportedEncodingException e) {
            throw encodingError(charsetName, e);
        }
    }

    public static String toIso88591String(byte[] bytes) {
        return fromBytes(bytes, "ISO-8859-1");
    }

    public static String toAsciiString(byte[] bytes) {
        return fromBytes(bytes, "US-ASCII");
    }

    /**
     * Decoding "UTF-16" honours a leading byte-order mark and reads big-endian when there is none.
     */
    public static String toUtf16String(byte[] bytes) {
        return fromBytes(bytes, "UTF-16");
    }

    public static String toUtf16BeString(byte[] bytes) {
        return fromBytes(bytes, "UTF-16BE");
    }

    public static String toUtf16LeString(byte[] bytes) {
        return fromBytes(bytes, "UTF-16LE");
    }

    /**
     * Two bytes C3 A9 decode to "é". A null array gives null.
     */
    public static String toUtf8String(byte[] bytes) {
        return fromBytes(bytes, "UTF-8");
    }

}
