package com.pos.service;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Part of the Kozen device stand-ins (not the SDK's code): the DES/3DES and AES operations of the
 * security module and the cards, over the JCE.
 */
public class Crypto {

    /** ECB or CBC (with iv) encryption or decryption; a 16-byte key is 3DES unless aes is set. */
    public static byte[] cipher(boolean encrypt, byte[] key, byte[] data, byte[] iv, boolean aes) {
        try {
            String alg = aes ? "AES" : key.length == 8 ? "DES" : "DESede";
            byte[] k = !aes && key.length == 16 ? concat(key, Arrays.copyOf(key, 8)) : key;
            Cipher c = Cipher.getInstance(alg + (iv != null ? "/CBC/NoPadding" : "/ECB/NoPadding"));
            int mode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            if (iv != null) {
                c.init(mode, new SecretKeySpec(k, alg), new IvParameterSpec(iv));
            } else {
                c.init(mode, new SecretKeySpec(k, alg));
            }
            return c.doFinal(data);
        } catch (GeneralSecurityException e) {
            return null;
        }
    }

    /** ISO 9797-1 MAC algorithm 3 (retail MAC) with padding method 1, over a 16-byte key. */
    public static byte[] retailMac(byte[] key, byte[] data) {
        return retailMac(key, data, new byte[8]);
    }

    public static byte[] retailMac(byte[] key, byte[] data, byte[] iv) {
        byte[] padded = Arrays.copyOf(data, Math.max(8, (data.length + 7) / 8 * 8));
        byte[] left = Arrays.copyOf(key, 8);
        byte[] chain = cipher(true, left, padded, iv, false);
        byte[] last = Arrays.copyOfRange(chain, chain.length - 8, chain.length);
        // An 8-byte key gives the plain CBC-MAC of ISO 9797-1 algorithm 1, without the final
        // decrypt and encrypt that algorithm 3 adds.
        if (key.length == 8) {
            return last;
        }
        byte[] right = Arrays.copyOfRange(key, 8, 16);
        return cipher(true, left, cipher(false, right, last, null, false), null, false);
    }

    /** ISO 9564 format 0: PIN field XOR the 12 right PAN digits before the check digit. */
    public static byte[] pinBlockFormat0(String pin, String pan) {
        byte[] pinField = pinBlockFormat2(pin);
        pinField[0] = (byte) pin.length();
        String digits = pan.substring(Math.max(0, pan.length() - 13), pan.length() - 1);
        byte[] panField = com.pos.sdk.utils.ByteUtils.hexToBytes("0000" + String.format("%12s", digits).replace(' ', '0'));
        for (int i = 0; i < 8; i++) {
            pinField[i] ^= panField[i];
        }
        return pinField;
    }

    /** ISO 9564 format 2: 2N, the PIN digits, F padding. */
    public static byte[] pinBlockFormat2(String pin) {
        StringBuilder sb = new StringBuilder("2").append(Integer.toHexString(pin.length())).append(pin);
        while (sb.length() < 16) {
            sb.append('F');
        }
        return com.pos.sdk.utils.ByteUtils.hexToBytes(sb.toString());
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
