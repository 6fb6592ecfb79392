package com.pos.service;

import java.util.Arrays;

/**
 * Part of the Kozen device stand-ins (not the SDK's code): 3DES DUKPT (ANSI X9.24-1) as the
 * security module uses it for online PIN: the next key serial number and the PIN key of a KSN
 * derived from the initial key (IPEK).
 */
public class Dukpt {
    private static final byte[] C0 = {(byte) 0xC0, (byte) 0xC0, (byte) 0xC0, (byte) 0xC0, 0, 0, 0, 0,
            (byte) 0xC0, (byte) 0xC0, (byte) 0xC0, (byte) 0xC0, 0, 0, 0, 0};

    /** The KSN with its 21-bit transaction counter one up. */
    public static byte[] next(byte[] ksn) {
        byte[] out = ksn.clone();
        int n = out.length;
        // The counter simply goes one up and wraps within 21 bits. ANSI X9.24-1 instead skips
        // counter values with more than ten one bits.
        int counter = ((out[n - 3] & 0x1F) << 16 | (out[n - 2] & 0xFF) << 8 | (out[n - 1] & 0xFF)) + 1;
        out[n - 3] = (byte) ((out[n - 3] & 0xE0) | ((counter >> 16) & 0x1F));
        out[n - 2] = (byte) (counter >> 8);
        out[n - 1] = (byte) counter;
        return out;
    }

    /** The PIN encryption key of the transaction that ksn names. */
    public static byte[] pinKey(byte[] ipek, byte[] ksn) {
        byte[] reg = Arrays.copyOfRange(ksn, ksn.length - 8, ksn.length);
        int counter = (reg[5] & 0x1F) << 16 | (reg[6] & 0xFF) << 8 | (reg[7] & 0xFF);
        reg[5] &= (byte) 0xE0;
        reg[6] = 0;
        reg[7] = 0;
        byte[] key = ipek.clone();
        for (int bit = 0x100000; bit > 0; bit >>= 1) {
            if ((counter & bit) != 0) {
                reg[5] |= (byte) (bit >> 16);
                reg[6] |= (byte) (bit >> 8);
                reg[7] |= (byte) bit;
                key = nonReversible(key, reg);
            }
        }
        key[7] ^= (byte) 0xFF;
        key[15] ^= (byte) 0xFF;
        return key;
    }

    private static byte[] nonReversible(byte[] key, byte[] reg) {
        byte[] right = half(key, reg);
        byte[] variant = key.clone();
        for (int i = 0; i < 16; i++) {
            variant[i] ^= C0[i];
        }
        return Crypto.concat(half(variant, reg), right);
    }

    private static byte[] half(byte[] key, byte[] reg) {
        byte[] r = Arrays.copyOfRange(key, 8, 16);
        byte[] msg = new byte[8];
        for (int i = 0; i < 8; i++) {
            msg[i] = (byte) (reg[i] ^ r[i]);
        }
        byte[] enc = Crypto.cipher(true, Arrays.copyOf(key, 8), msg, null, false);
        for (int i = 0; i < 8; i++) {
            enc[i] ^= r[i];
        }
        return enc;
    }
}
