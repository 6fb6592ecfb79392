package com.rennetix.lib.uidai.base64;

import android.util.Base64;

public class Base64Decoder {

    /** Standard Base64 text to bytes, by the platform's decoder. */
    public byte[] decode(String encodedText) {
        // Incorrect padding makes the platform decoder throw IllegalArgumentException.
        return Base64.decode(encodedText, Base64.DEFAULT);
    }
}
