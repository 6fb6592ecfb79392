package com.pos.service;

import com.pos.sdk.utils.ByteUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Part of the Kozen device stand-ins (not the SDK's code): BER-TLV with the one- and two-byte tags
 * of EMV, which the SDK's TlvReader (one-byte tags) does not read.
 */
public class Tlv {

    /** Tag, length and value, all as upper-case hex. */
    public static String hex(String tag, String valueHex) {
        int len = valueHex.length() / 2;
        String l = len < 0x80 ? String.format("%02X", len) : len < 0x100 ? String.format("81%02X", len) : String.format("82%04X", len);
        return tag + l + valueHex.toUpperCase();
    }

    public static byte[] encode(String tag, byte[] value) {
        return decodeHex(hex(tag, ByteUtils.bytesToHexString(value)));
    }

    public static byte[] decodeHex(String hex) {
        return ByteUtils.hexToBytes(hex);
    }

    /** Every primitive tag in the data, templates opened, by upper-case hex tag. */
    public static Map<String, byte[]> parse(byte[] data) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        parse(data, 0, data == null ? 0 : data.length, out);
        return out;
    }

    private static void parse(byte[] d, int pos, int end, Map<String, byte[]> out) {
        while (pos < end) {
            int start = pos;
            if ((d[pos] & 0x1F) == 0x1F) {
                pos++;
            }
            pos++;
            String tag = ByteUtils.bytesToHex(d, start, pos - start).toUpperCase();
            int len = d[pos] & 0xFF;
            pos++;
            if (len == 0x81) {
                len = d[pos++] & 0xFF;
            } else if (len == 0x82) {
                len = (d[pos] & 0xFF) << 8 | (d[pos + 1] & 0xFF);
                pos += 2;
            }
            if (pos + len > end) {
                return;
            }
            if ((d[start] & 0x20) != 0) {
                parse(d, pos, pos + len, out);
            } else {
                byte[] v = new byte[len];
                System.arraycopy(d, pos, v, 0, len);
                out.put(tag, v);
            }
            pos += len;
        }
    }
}
