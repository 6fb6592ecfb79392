package com.mf.mpos;

import com.dorvafen.reader.StandInReader;
import com.mf.mpos.util.ByteUtil;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Keys as a payment host hands them to a reader: enciphered under the key above them, with check values. */
public final class HostKeys {
    /** The master key a fresh stand-in reader holds. */
    public static final byte[] FRESH_MASTER = fill(0x11, 16);

    private HostKeys() {}

    /** Hex of key (8 or 16 bytes) enciphered under kek (3DES ECB), then the key's 4-byte check value. */
    public static String wrapped(byte[] kek, byte[] key) {
        // The check value is taken over a 16-byte key, so a single-length key is doubled first.
        // The enciphered part stays key.length bytes: 16 or 32 hex digits, then 8.
        byte[] k = key.length == 8 ? concat(key, key) : key;
        return ByteUtil.toHex(des(Cipher.ENCRYPT_MODE, kek, key), key.length)
                + ByteUtil.toHex(StandInReader.kcv(k), 4);
    }

    public static byte[] des(int mode, byte[] kek, byte[] data) {
        try {
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            // A 16-byte kek plus its first 8 bytes gives the 24-byte K1K2K1 key DESede takes. Data
            // must be a multiple of 8 bytes, since there is no padding.
            c.init(mode, new SecretKeySpec(concat(kek, Arrays.copyOf(kek, 8)), "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            // Cipher failures become unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    public static byte[] fill(int v, int n) {
        byte[] b = new byte[n];
        Arrays.fill(b, (byte) v);
        return b;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return r;
    }
}
