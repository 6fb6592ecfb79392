package com.mf.mpos.util;

import java.util.Map;
import java.util.TreeMap;

/**
 * Encodes a map of hex tag to hex value as TLV hex text, in tag order: the tag, a one-byte
 * length (0x81 and a byte above 127) and the value.
 */
public class TlvUtil {
    public static String encode(Map<String, String> tlvs) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts the keys as strings, so the case of the hex letters changes the order.
        for (Map.Entry<String, String> e : new TreeMap<>(tlvs).entrySet()) {
            int n = e.getValue().length() / 2;
            sb.append(e.getKey());
            if (n > 127) {
                // A 200-byte value is written with the length 81C8.
                sb.append("81");
            }
            sb.append(String.format("%02X", n)).append(e.getValue());
        }
        return sb.toString();
    }
}
