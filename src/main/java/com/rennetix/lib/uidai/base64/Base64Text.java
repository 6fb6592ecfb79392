/*
 * Turns Base64 text into a string by decoding it to bytes and reading those bytes as UTF-8.
 */
package com.rennetix.lib.uidai.base64;

public class Base64Text {

    public static String decode(String encodedText) {
        return ByteStrings.toUtf8String(new Base64Decoder().decode(encodedText));
    }


}
