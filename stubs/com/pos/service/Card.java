package com.pos.service;

import com.pos.sdk.utils.ByteUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;

/**
 * Stand-in for a payment card held to the Kozen terminal (not the SDK's code): it holds what a run
 * gives it in a properties file (PAN, name, expiry, tracks, ATR, UID, applications, PIN, memory
 * blocks) and answers the APDUs a terminal sends to an EMV card: SELECT, READ RECORD, GET DATA
 * (PIN try counter), GET CHALLENGE, VERIFY (plaintext and RSA-enciphered PIN) and GENERATE AC
 * (the cryptogram is a retail MAC over the terminal's data with the card's key).
 */
public class Card {
    public final String cardInterface;
    public final String pan;
    public final String name;
    public final String expiry;
    public final String serviceCode;
    public final String track1;
    public final String track2;
    public final String track3;
    public final byte[] atr;
    public final byte[] uid;
    public final String cvm;
    /** Contactless type, "A" or "B". */
    public final String piccType;
    /** Application identifier (hex) to label, in the card's priority order. */
    public final Map<String, String> applications = new LinkedHashMap<>();
    /** Felica service codes (hex). */
    public final List<String> services = new ArrayList<>();
    /** Memory / Mifare / Felica / ISO15693 blocks by number. */
    public final Map<Integer, byte[]> blocks = new LinkedHashMap<>();
    /** A memory card's memory and its programmable security code (PSC). */
    public final byte[] memory;
    public byte[] psc;
    public final String pin;
    private int pinTries;
    private final byte[] acKey;
    private final KeyPair pinKey;
    private byte[] challenge;
    private int atc;

    public Card(Properties p) {
        cardInterface = p.getProperty("interface", "contact");
        pan = p.getProperty("pan");
        name = p.getProperty("name", "");
        expiry = p.getProperty("expiry", "");
        serviceCode = p.getProperty("serviceCode", "201");
        track1 = p.getProperty("track1", "B" + pan + "^" + name + "^" + expiry + serviceCode);
        track2 = p.getProperty("track2", pan + "=" + expiry + serviceCode);
        track3 = p.getProperty("track3", "");
        atr = ByteUtils.hexToBytes(p.getProperty("atr", ""));
        uid = ByteUtils.hexToBytes(p.getProperty("uid", ""));
        cvm = p.getProperty("cvm", "online");
        piccType = p.getProperty("piccType", "A");
        pin = p.getProperty("pin", "");
        memory = ByteUtils.hexToBytes(p.getProperty("memory", ""));
        psc = ByteUtils.hexToBytes(p.getProperty("psc", "FFFFFF"));
        pinTries = Integer.parseInt(p.getProperty("pinTries", "3"));
        for (String app : p.getProperty("applications", "").split(",")) {
            int colon = app.indexOf(':');
            if (colon > 0) {
                applications.put(app.substring(0, colon).trim().toUpperCase(), app.substring(colon + 1).trim());
            }
        }
        for (String s : p.getProperty("services", "").split(",")) {
            if (!s.trim().isEmpty()) {
                services.add(s.trim().toUpperCase());
            }
        }
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("block.")) {
                blocks.put(Integer.parseInt(key.substring(6)), ByteUtils.hexToBytes(p.getProperty(key)));
            }
        }
        String key = p.getProperty("acKey");
        acKey = key != null ? ByteUtils.hexToBytes(key) : random(16);
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(1024);
            pinKey = gen.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Card load(String file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            Properties p = new Properties();
            p.load(in);
            return new Card(p);
        }
    }

    public int pinTriesLeft() {
        return pinTries;
    }

    /** The card's PIN encipherment public key (tags 9F2D modulus, 9F2E exponent). */
    public byte[] pinKeyModulus() {
        return unsigned(((RSAPublicKey) pinKey.getPublic()).getModulus());
    }

    public byte[] pinKeyExponent() {
        return unsigned(((RSAPublicKey) pinKey.getPublic()).getPublicExponent());
    }

    /** Answers one command APDU with its response data and status word. */
    public synchronized byte[] transmit(byte[] apdu) {
        if (apdu == null || apdu.length < 4) {
            return sw(0x67, 0x00);
        }
        int ins = apdu[1] & 0xFF, p1 = apdu[2] & 0xFF, p2 = apdu[3] & 0xFF;
        byte[] data = apdu.length > 5 ? java.util.Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF)) : new byte[0];
        // GET PROCESSING OPTIONS (80 A8) is not handled and falls to 6D00, though an EMV card
        // answers it.
        switch (ins) {
            case 0xA4:
                // P2 is not passed on. An EMV card given P2 02 returns the next matching
                // application, but here the first match always comes back.
                return select(data);
            case 0xB2:
                return p1 == 1 && (p2 >> 3) == 1 ? ok(record()) : sw(0x6A, 0x83);
            case 0xCA:
                return (p1 << 8 | p2) == 0x9F17 ? ok(Tlv.encode("9F17", new byte[]{(byte) pinTries})) : sw(0x6A, 0x88);
            case 0x84:
                challenge = random(8);
                return ok(challenge);
            case 0x20:
                return verify(p2, data);
            case 0xAE:
                return generateAc(p1, data);
            default:
                return sw(0x6D, 0x00);
        }
    }

    private byte[] select(byte[] name) {
        String hex = ByteUtils.bytesToHexString(name).toUpperCase();
        // A real card's PSE FCI names a directory SFI (tag 88) that the terminal reads by READ
        // RECORD. This one puts the 61 application entries straight into the FCI instead.
        if (hex.equals(ByteUtils.bytesToHexString("1PAY.SYS.DDF01".getBytes()).toUpperCase())) {
            StringBuilder entries = new StringBuilder();
            for (Map.Entry<String, String> app : applications.entrySet()) {
                entries.append(Tlv.hex("61", Tlv.hex("4F", app.getKey()) + Tlv.hex("50", hexOf(app.getValue()))));
            }
            return ok(Tlv.decodeHex(Tlv.hex("6F", Tlv.hex("84", hex) + Tlv.hex("A5", entries.toString()))));
        }
        for (Map.Entry<String, String> app : applications.entrySet()) {
            if (app.getKey().startsWith(hex) && hex.length() >= 10) {
                return ok(Tlv.decodeHex(Tlv.hex("6F", Tlv.hex("84", app.getKey()) + Tlv.hex("A5", Tlv.hex("50", hexOf(app.getValue()))))));
            }
        }
        return sw(0x6A, 0x82);
    }

    private byte[] record() {
        String t2 = track2.replace('=', 'D');
        if (t2.length() % 2 != 0) {
            t2 += "F";
        }
        String p = pan.length() % 2 != 0 ? pan + "F" : pan;
        String body = Tlv.hex("57", t2) + Tlv.hex("5A", p) + Tlv.hex("5F20", hexOf(name))
                + Tlv.hex("5F24", expiry + "31") + Tlv.hex("5F30", "0" + serviceCode)
                + Tlv.hex("9F2D", ByteUtils.bytesToHexString(pinKeyModulus()))
                + Tlv.hex("9F2E", ByteUtils.bytesToHexString(pinKeyExponent()));
        return Tlv.decodeHex(Tlv.hex("70", body));
    }

    private byte[] verify(int p2, byte[] data) {
        if (pinTries == 0) {
            return sw(0x69, 0x83);
        }
        byte[] block = data;
        if (p2 == 0x88) {
            block = decipherPin(data);
            if (block == null) {
                return sw(0x69, 0x85);
            }
        } else if (p2 != 0x80) {
            return sw(0x6A, 0x86);
        }
        if (pinOf(block).equals(pin)) {
            pinTries = 3;
            return sw(0x90, 0x00);
        }
        pinTries--;
        return sw(0x63, 0xC0 | pinTries);
    }

    /** Opens the RSA-enciphered PIN data: 7F, PIN block, the card's challenge, padding. */
    private byte[] decipherPin(byte[] data) {
        try {
            Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
            rsa.init(Cipher.DECRYPT_MODE, (RSAPrivateKey) pinKey.getPrivate());
            byte[] plain = rsa.doFinal(data);
            int off = plain.length - pinKeyModulus().length;
            byte[] clear = java.util.Arrays.copyOfRange(plain, Math.max(off, 0), plain.length);
            if (clear[0] != 0x7F || challenge == null
                    || !java.util.Arrays.equals(challenge, java.util.Arrays.copyOfRange(clear, 9, 17))) {
                return null;
            }
            return java.util.Arrays.copyOfRange(clear, 1, 9);
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    /** The PIN digits of an ISO 9564 format 2 block (2N PPPP... F). */
    static String pinOf(byte[] block) {
        if (block == null || block.length != 8 || (block[0] & 0xF0) != 0x20) {
            return "";
        }
        String hex = ByteUtils.bytesToHexString(block);
        int n = block[0] & 0x0F;
        return n > 12 ? "" : hex.substring(2, 2 + n);
    }

    /**
     * First AC: P1 0x80 asks for an ARQC, 0x40 a TC, 0x00 an AAC; second AC likewise. The card
     * answers with what it was asked for: CID, ATC and the cryptogram over the terminal's data.
     */
    private byte[] generateAc(int p1, byte[] terminalData) {
        atc++;
        byte cid = (byte) (p1 & 0xC0);
        byte[] atcBytes = {(byte) (atc >> 8), (byte) atc};
        byte[] input = new byte[terminalData.length + 2];
        System.arraycopy(terminalData, 0, input, 0, terminalData.length);
        System.arraycopy(atcBytes, 0, input, terminalData.length, 2);
        byte[] ac = Crypto.retailMac(acKey, input);
        String body = Tlv.hex("9F27", ByteUtils.bytesToHexString(new byte[]{cid}))
                + Tlv.hex("9F36", ByteUtils.bytesToHexString(atcBytes))
                + Tlv.hex("9F26", ByteUtils.bytesToHexString(ac));
        return ok(Tlv.decodeHex(Tlv.hex("77", body)));
    }

    /** The applications the card and the terminal's list share, as AID hex to label. */
    public List<String> aidsMatching(List<String> terminalAids) {
        List<String> out = new ArrayList<>();
        for (String aid : applications.keySet()) {
            for (String t : terminalAids) {
                if (aid.startsWith(t.toUpperCase())) {
                    out.add(aid);
                    break;
                }
            }
        }
        return out;
    }

    static byte[] ok(byte[] data) {
        byte[] out = new byte[data.length + 2];
        System.arraycopy(data, 0, out, 0, data.length);
        out[data.length] = (byte) 0x90;
        return out;
    }

    static byte[] sw(int sw1, int sw2) {
        return new byte[]{(byte) sw1, (byte) sw2};
    }

    static byte[] random(int n) {
        byte[] b = new byte[n];
        new SecureRandom().nextBytes(b);
        return b;
    }

    static String hexOf(String text) {
        return ByteUtils.bytesToHexString(text.getBytes()).toUpperCase();
    }

    private static byte[] unsigned(BigInteger v) {
        byte[] b = v.toByteArray();
        return b[0] == 0 && b.length > 1 ? java.util.Arrays.copyOfRange(b, 1, b.length) : b;
    }
}
