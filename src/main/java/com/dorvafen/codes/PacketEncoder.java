package com.dorvafen.codes;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Builds a request payload. Numbers are big-endian; putInt writes 4 bytes, and a length prefix
 * (putLenBytes, putLenString) is 2 bytes. Strings are GBK, as the reader shows them.
 */
public class PacketEncoder {
    static final Charset TEXT = Charset.forName("GBK");
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public void putByte(byte b) {
        out.write(b);
    }

    public void putInt(int v) {
        // write(int) keeps only the low 8 bits, so these are the big-endian bytes. For example,
        // 0x01020304 gives 01 02 03 04.
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    public void putLenBytes(byte[] data) {
        // Null and empty both give the prefix 00 00 with no data. The prefix keeps only the low 16
        // bits of the length.
        int n = data == null ? 0 : data.length;
        out.write(n >>> 8);
        out.write(n);
        if (n > 0) {
            out.write(data, 0, n);
        }
    }

    public void putLenString(String s) {
        putLenBytes(s == null ? null : s.getBytes(TEXT));
    }

    /** Writes exactly n bytes: data cut or padded with zeros. */
    public void putFixedBytes(byte[] data, int n) {
        for (int i = 0; i < n; i++) {
            // For example, 3 bytes with n = 5 give those 3 bytes and then 00 00. With null data, n
            // zeros are written.
            out.write(data != null && i < data.length ? data[i] : 0);
        }
    }

    public void putString(String s) {
        // No length prefix is written. A null string throws.
        byte[] b = s.getBytes(TEXT);
        out.write(b, 0, b.length);
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }
}
