package com.mf.mpos.util;

import android.util.Log;

import com.mf.mpos.pub.EmvTag;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Vector;

/**
 * Byte helpers that ByteUtil and StringPadUtil do not hold: hex text to bytes is
 * ByteUtil.hexToBytes, bytes to hex text is ByteUtil.toHex, padding is StringPadUtil.padString.
 */
public class HexUtil {

    /** Copies n bytes from src[sOff] to dst[dOff]. */
    public static void copy(byte[] dst, int dOff, byte[] src, int sOff, int n) {
        // The destination comes first, unlike System.arraycopy; bounds errors come from arraycopy.
        System.arraycopy(src, sOff, dst, dOff, n);
    }

    public static byte[] slice(byte[] src, int off, int n) {
        // This throws if off + n runs past the end of src.
        return Arrays.copyOfRange(src, off, off + n);
    }

    /** Hex of the bytes, or "" for null. */
    public static String toHex(byte[] data) {
        return data == null ? "" : ByteUtil.toHex(data, data.length);
    }

    /**
     * Packs n decimal digits of s, from character off, two to a byte; an odd count is padded
     * with 0 on the left (mode 0) or the right (other modes).
     */
    public static byte[] toBcd(String s, int off, int n, int mode) {
        String digits = s.substring(off, off + n);
        if (n % 2 != 0) {
            // For "12345", mode 0 gives 01 23 45 and any other mode gives 12 34 50.
            digits = mode == 0 ? "0" + digits : digits + "0";
        }
        return ByteUtil.hexToBytes(digits);
    }

    /**
     * The first digits digits of the BCD bytes from off; with trimPad the 'F' pad nibbles are
     * dropped.
     */
    public static String bcdToString(byte[] bcd, int digits, int off, boolean trimPad) {
        // This reads (digits + 1) / 2 bytes: digits 3 turns 0x12 0x3F into "123F", cut to "123".
        String s = ByteUtil.toHex(Arrays.copyOfRange(bcd, off, off + (digits + 1) / 2), (digits + 1) / 2)
                .substring(0, digits);
        return trimPad ? s.replace("F", "") : s;
    }

    public static String toAsciiString(byte[] data) {
        // A null array gives null here, unlike toHex.
        return data == null ? null : new String(data, StandardCharsets.US_ASCII);
    }

    public static String mapToString(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        }
        return sb.toString();
    }

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see it; the sleep ends early.
            Thread.currentThread().interrupt();
        }
    }

    public static void logBytes(String tag, String name, byte[] data) {
        Log.d(tag, name + ":" + toHex(data));
    }

    /**
     * Adds each BER-TLV record of the first len bytes of data to tags: one- or two-byte tags (a
     * first byte with low bits 0x1F takes a second), a one-byte length or 0x81/0x82 and the
     * length. A record that runs past len ends the parse.
     */
    public static void parseTlv(Vector<EmvTag> tags, byte[] data, int len) {
        int pos = 0;
        while (pos < len) {
            // A first byte with all of 0x1F set, e.g. 9F or 5F, starts a two-byte tag.
            int tagLen = (data[pos] & 0x1F) == 0x1F ? 2 : 1;
            // At least one byte must be left after the tag for the length.
            if (pos + tagLen >= len) {
                return;
            }
            byte[] tag = slice(data, pos, tagLen);
            pos += tagLen;
            int n = data[pos++] & 0xff;
            // 0x81 0xC8 gives 200; 0x82 0x01 0x00 gives 256.
            if (n > 0x80) {
                int k = n - 0x80;
                n = 0;
                for (int i = 0; i < k && pos < len; i++) {
                    n = (n << 8) | (data[pos++] & 0xff);
                }
            }
            // Records already added stay in tags. A zero length adds an empty value.
            if (pos + n > len) {
                return;
            }
            tags.add(new EmvTag(tag, slice(data, pos, n)));
            pos += n;
        }
    }
}
