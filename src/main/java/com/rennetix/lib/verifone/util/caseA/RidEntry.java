package com.rennetix.lib.verifone.util.caseA;

import java.util.HashMap;
import java.util.Map;

/**
 * A CA public key record in the TLV hex form the device EMV service takes: RID (9F06), key index
 * (9F22), modulus (DF02), exponent (DF04), checksum (DF03), expiry (DF05) and algorithms
 * (DF06, DF07), in any order.
 */
public class RidEntry {
    private final Map<String, byte[]> fields = new HashMap<String, byte[]>();

    /**
     * Reads the record; a record that is not well-formed TLV, or lacks the RID, the index, the
     * modulus or the exponent, throws IllegalArgumentException.
     */
    public void parseHex(String hex) {
        // Null, odd length or a non-hex digit fail before the old fields are cleared, so they
        // stay.
        if (hex == null || hex.length() % 2 != 0 || !hex.matches("[0-9A-Fa-f]*")) {
            throw new IllegalArgumentException("not hex: " + hex);
        }
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        fields.clear();
        int p = 0;
        while (p < b.length) {
            int start = p;
            // Low five bits all set mean more tag bytes follow, each with bit 8 set followed by
            // another: 9F22 and DF02 are two bytes each.
            if ((b[p++] & 0x1F) == 0x1F) {
                while (p < b.length && (b[p] & 0x80) != 0) p++;
                p++;
            }
            // Also stops a tag at the very end that has no length byte.
            if (p >= b.length) throw new IllegalArgumentException("truncated tag at " + start);
            // Keys are upper case, so lower-case input still meets the required tags.
            String tag = hex.substring(2 * start, 2 * p).toUpperCase();
            int len = b[p++] & 0xFF;
            // Long form: 81 takes one length byte, 82 two, e.g. 82 01 00 gives 256; 80 and 83 or
            // more are refused.
            if (len >= 0x80) {
                int n = len & 0x7F;
                if (n < 1 || n > 2 || p + n > b.length) throw new IllegalArgumentException("bad length of " + tag);
                len = 0;
                for (int k = 0; k < n; k++) len = (len << 8) | (b[p++] & 0xFF);
            }
            if (p + len > b.length) throw new IllegalArgumentException("truncated value of " + tag);
            byte[] value = new byte[len];
            System.arraycopy(b, p, value, 0, len);
            p += len;
            // A repeated tag keeps its last value.
            fields.put(tag, value);
        }
        // Checked only after the whole text is read: the RID needs at least 5 bytes, the others 1;
        // an empty record fails on 9F06.
        require("9F06", 5);
        require("9F22", 1);
        require("DF02", 1);
        require("DF04", 1);
    }

    private void require(String tag, int minLength) {
        byte[] value = fields.get(tag);
        if (value == null || value.length < minLength) {
            throw new IllegalArgumentException("missing " + tag);
        }
    }
}
