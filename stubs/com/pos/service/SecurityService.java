/*
 * Emulates the terminal's key store, crypto and PIN pad in plain Java and in memory. Keys, key
 * configs and named data live only in this object's maps, so they are lost with it, unlike a
 * terminal's secure store, which keeps them across restarts. PIN pad keys come from the queue that
 * type() fills, not from a screen, so keys queued before an entry starts are read by the next
 * entry, and keys left after an entry ends stay for the one after.
 */
package com.pos.service;

import android.os.IBinder;
import android.os.RemoteException;

import com.pos.sdk.security.HsmManager;
import com.pos.sdk.security.IPosSecurity;
import com.pos.sdk.security.IPosSecurityListener;
import com.pos.sdk.security.KeyConfig;
import com.pos.sdk.security.KeyEntry;
import com.pos.sdk.security.PedRsaPinKey;
import com.pos.sdk.utils.ByteUtils;
import com.pos.sdk.utils.PosByteArray;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the Kozen terminal's security service "com.pos.service.security" (not the SDK's
 * code): a key store with DES/3DES/AES crypto, MACs and DUKPT, named data, and a PIN pad. The PIN
 * pad's keys are what the run types with type(): digits, 'E' enter, 'C' clear, 'X' cancel. An
 * entry shows the keyboard (onKeyboardShow), counts the digits (onKeyboardInput) and ends with
 * the PIN block [len][block][ksnLen][ksn] (online PIN, onPedPinBlockRet) or with the card's answer
 * to VERIFY, 0x86 plaintext / 0x87 enciphered and data [2, SW1, SW2] (onPedVerifyPin). Errors go
 * to onError as unsigned 16-bit statuses.
 */
public class SecurityService extends IPosSecurity.Stub {
    public static final int ERR_CANCEL = -1;
    public static final int ERR_TIMEOUT = -2;
    public static final int ERR_NO_CARD = -3;
    public static final int ERR_NO_PIN_KEY = -301;
    public static final int VERIFY_PLAIN = 0x86;
    public static final int VERIFY_ENCIPHERED = 0x87;
    /** The keyboard: digits 1-9, Esc, 0, Enter, Clear. */
    static final byte[] LAYOUT = {'1', '2', '3', '4', '5', '6', '7', '8', '9', 0x1B, '0', 0x0D, 0x08};

    private final String serial;
    private Card card;
    private final Map<Integer, KeyEntry> keys = new TreeMap<>();
    private final Map<Integer, KeyConfig> configs = new TreeMap<>();
    private final Map<String, byte[]> blobs = new LinkedHashMap<>();
    private final Map<Integer, Integer> parameters = new TreeMap<>();
    private final List<IPosSecurityListener> listeners = new ArrayList<>();
    private final LinkedBlockingQueue<Character> typed = new LinkedBlockingQueue<>();
    private volatile boolean eventsEnabled = true;
    private volatile Thread entry;
    private byte[] keyCoordinates;
    private int selectedSlot = -1;
    private int mode;

    public SecurityService(String serial, Card card) {
        this.serial = serial;
        this.card = card;
    }

    public synchronized void setCard(Card card) {
        this.card = card;
    }

    /** Keys pressed on the PIN pad: digits, 'E' enter, 'C' clear, 'X' cancel. */
    public void type(String pressed) {
        for (char k : pressed.toCharArray()) {
            typed.offer(k);
        }
    }

    /** The key coordinates the PIN entry screen handed over (checkMac), or null. */
    public synchronized byte[] keyCoordinates() {
        return keyCoordinates;
    }

    // ---- listeners -----------------------------------------------------------------------

    @Override
    public synchronized void registerListener(IPosSecurityListener listener) {
        for (IPosSecurityListener l : listeners) {
            if (l.asBinder() == listener.asBinder()) {
                return;
            }
        }
        listeners.add(listener);
    }

    @Override
    public void setListenerFlag(boolean enabled, IBinder token) {
        eventsEnabled = enabled;
    }

    @Override
    public int detachDevice(IBinder token) {
        eventsEnabled = false;
        return 0;
    }

    private interface Event {
        void send(IPosSecurityListener l) throws RemoteException;
    }

    private void emit(Event e) {
        if (!eventsEnabled) {
            return;
        }
        List<IPosSecurityListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (IPosSecurityListener l : copy) {
            try {
                e.send(l);
            } catch (RemoteException ex) {
                ex.printStackTrace();
            }
        }
    }

    // ---- keys ----------------------------------------------------------------------------

    private int store(int index, int usage, byte[] value, byte[] ksn, KeyConfig config) {
        if (value == null || (value.length != 8 && value.length != 16 && value.length != 24 && value.length != 32)) {
            return -1;
        }
        KeyEntry e = new KeyEntry();
        e.index = index;
        e.usage = usage;
        e.value = value;
        e.ksn = ksn;
        synchronized (this) {
            keys.put(index, e);
            configs.put(index, config != null ? config : new KeyConfig());
        }
        return 0;
    }

    private synchronized KeyEntry key(int index) {
        return keys.get(index);
    }

    private synchronized boolean aes(int index) {
        KeyConfig c = configs.get(index);
        return c != null && c.algorithm == HsmManager.ALGO_TYPE_2;
    }

    private int crypt(boolean encrypt, int index, byte[] data, byte[] iv, PosByteArray out) {
        KeyEntry k = key(index);
        if (k == null || data == null || data.length == 0 || data.length % (aes(index) ? 16 : 8) != 0) {
            return -1;
        }
        return put(out, Crypto.cipher(encrypt, k.value, data, iv, aes(index)));
    }

    private static int put(PosByteArray out, byte[] value) {
        if (value == null || out == null) {
            return -1;
        }
        out.data = value;
        out.length = value.length;
        return 0;
    }

    private byte[] checkValue(int index) {
        KeyEntry k = key(index);
        return k == null ? null : Arrays.copyOf(Crypto.cipher(true, k.value, new byte[aes(index) ? 16 : 8], null, aes(index)), 3);
    }

    @Override
    public int putEntry(KeyEntry entry, KeyConfig config) {
        return entry == null ? -1 : store(entry.index, entry.usage, entry.value, entry.ksn, config);
    }

    /** Loads a key enciphered under key index (the KEK) into slot; extra is its check value. */
    @Override
    public int encryptData(int index, int slot, int mode, byte[] data, byte[] extra, KeyConfig config) {
        KeyEntry kek = key(index);
        if (kek == null || data == null) {
            return -1;
        }
        byte[] clear = Crypto.cipher(false, kek.value, data, null, aes(index));
        if (clear == null || store(slot, mode, clear, null, config) != 0) {
            return -1;
        }
        if (extra != null && extra.length > 0 && !Arrays.equals(Arrays.copyOf(checkValue(slot), Math.min(3, extra.length)), Arrays.copyOf(extra, Math.min(3, extra.length)))) {
            resetKey(slot);
            return -1;
        }
        return 0;
    }

    @Override
    public int updateKey(int index, int mode, int option, byte[] data, String label, byte[] extra, IBinder token) {
        KeyConfig c = new KeyConfig();
        c.algorithm = option;
        return store(index, mode, data, extra != null && extra.length == 10 ? extra.clone() : null, c);
    }

    @Override
    public int signBlock(int index, int mode, byte[] data) {
        return store(index, mode, data, null, null);
    }

    @Override
    public int writeBlock(int index, int mode, int option, byte[] data, int offset, int length) {
        if (data == null || offset < 0 || offset + length > data.length) {
            return -1;
        }
        KeyConfig c = new KeyConfig();
        c.algorithm = option;
        return store(index, mode, Arrays.copyOfRange(data, offset, offset + length), null, c);
    }

    @Override
    public int verifyMacKey(int index, byte[] data) {
        return store(index, HsmManager.USAGE_2, data, null, null);
    }

    /** Key components in first, second and third, XORed into the key of slot index. */
    @Override
    public int readTriple(int index, PosByteArray first, PosByteArray second, PosByteArray third) {
        if (first == null || second == null || third == null || first.data == null || second.data == null || third.data == null
                || first.data.length != second.data.length || first.data.length != third.data.length) {
            return -1;
        }
        byte[] k = new byte[first.data.length];
        for (int i = 0; i < k.length; i++) {
            k[i] = (byte) (first.data[i] ^ second.data[i] ^ third.data[i]);
        }
        return store(index, HsmManager.USAGE_0, k, null, null);
    }

    @Override
    public synchronized int resetKey(int index) {
        configs.remove(index);
        return keys.remove(index) == null ? -1 : 0;
    }

    @Override
    public synchronized int configure(int index, int mode, int option) {
        KeyEntry k = keys.get(index);
        if (k == null) {
            return -1;
        }
        k.usage = mode;
        configs.get(index).algorithm = option;
        return 0;
    }

    @Override
    public synchronized int checkPermission(int index, int mode) {
        KeyEntry k = keys.get(index);
        return k != null && k.usage == mode ? 0 : -1;
    }

    /** data: the slot, then the key check value expected. */
    @Override
    public int verifyHash(byte[] data) {
        if (data == null || data.length < 2) {
            return -1;
        }
        byte[] kcv = checkValue(data[0] & 0xFF);
        return kcv != null && Arrays.equals(Arrays.copyOf(kcv, data.length - 1), Arrays.copyOfRange(data, 1, data.length)) ? 0 : -1;
    }

    @Override
    public int readKeyInfo(int index, int mode, KeyConfig config, PosByteArray out) {
        return put(out, checkValue(index));
    }

    @Override
    public int readOtp(int index, PosByteArray out) {
        return put(out, checkValue(index));
    }

    /** Usage, algorithm and length of the key in slot index. */
    @Override
    public synchronized int readSecureData(int index, PosByteArray out) {
        KeyEntry k = keys.get(index);
        return k == null ? -1 : put(out, new byte[]{(byte) k.usage, (byte) configs.get(index).algorithm, (byte) k.value.length});
    }

    @Override
    public synchronized int closeSession(int index) {
        if (!keys.containsKey(index)) {
            return -1;
        }
        selectedSlot = index;
        return 0;
    }

    @Override
    public synchronized int getKeyCount() {
        return keys.size();
    }

    @Override
    public synchronized int getKeyStatus(int usage) {
        int n = 0;
        for (KeyEntry k : keys.values()) {
            if (k.usage == usage) {
                n++;
            }
        }
        return n;
    }

    /** The keys held, without their values. */
    @Override
    public synchronized KeyEntry[] getKeyEntries() {
        KeyEntry[] out = new KeyEntry[keys.size()];
        int i = 0;
        for (KeyEntry k : keys.values()) {
            KeyEntry e = new KeyEntry();
            e.index = k.index;
            e.usage = k.usage;
            e.ksn = k.ksn;
            out[i++] = e;
        }
        return out;
    }

    // ---- crypto --------------------------------------------------------------------------

    /** Mode 2 deciphers, any other mode enciphers (ECB) with the key of slot index. */
    @Override
    public int readData(int index, int mode, byte[] data, PosByteArray out) {
        return crypt(mode != 2, index, data, null, out);
    }

    @Override
    public int decryptData(int index, int mode, byte[] data, PosByteArray out) {
        return crypt(false, index, data, null, out);
    }

    /** Mode 1 enciphers in CBC with a zero IV, any other mode in ECB. */
    @Override
    public int encryptBlock(int index, int mode, byte[] data, PosByteArray out) {
        return crypt(true, index, data, mode == 1 ? new byte[aes(index) ? 16 : 8] : null, out);
    }

    /** Enciphers with the key of slot index: the result, and the key's KSN (DUKPT) in second. */
    @Override
    public int readPair(int index, int mode, byte[] data, PosByteArray first, PosByteArray second) {
        int r = crypt(mode != 2, index, data, null, first);
        KeyEntry k = key(index);
        return r != 0 ? r : put(second, k.ksn != null ? k.ksn.clone() : new byte[0]);
    }

    /** CBC with IV extra: the result, then its last block (the next IV). */
    @Override
    public int processBlock(int index, int mode, byte[] data, int option, byte[] extra, PosByteArray first, PosByteArray second) {
        int r = crypt(mode != 2, index, data, extra, first);
        return r != 0 ? r : put(second, Arrays.copyOfRange(first.data, first.data.length - extra.length, first.data.length));
    }

    @Override
    public int signData(int index, byte[] first, byte[] second, byte[] third, PosByteArray out) {
        return crypt(true, index, Crypto.concat(Crypto.concat(first, second), third), null, out);
    }

    @Override
    public int checkBlock(int index, byte[] first, byte[] second) {
        PosByteArray out = new PosByteArray();
        return crypt(true, index, first, null, out) == 0 && Arrays.equals(out.data, second) ? 0 : -1;
    }

    /** A key given in clear (first) enciphers data (second). */
    @Override
    public int unwrapKey(byte[] first, byte[] second, PosByteArray out) {
        return put(out, first == null || second == null ? null : Crypto.cipher(true, first, second, null, first.length == 32));
    }

    @Override
    public int encryptKey(byte[] first, byte[] second, PosByteArray out) {
        return put(out, first == null || second == null ? null : Crypto.cipher(false, first, second, null, first.length == 32));
    }

    /** Retail MAC (ISO 9797-1 alg. 3) of second with the key of slot first[0], IV third. */
    @Override
    public int computeMac(byte[] first, byte[] second, byte[] third, PosByteArray out) {
        KeyEntry k = first == null || first.length == 0 ? null : key(first[0] & 0xFF);
        if (k == null || second == null) {
            return -1;
        }
        return put(out, Crypto.retailMac(k.value, second, third != null && third.length == 8 ? third : new byte[8]));
    }

    /** Checks a MAC: 0 when third is the MAC of second with the key of slot first[0]. */
    @Override
    public int hashData(byte[] first, byte[] second, byte[] third) {
        PosByteArray mac = new PosByteArray();
        return computeMac(first, second, null, mac) == 0 && Arrays.equals(mac.data, third) ? 0 : -1;
    }

    /** MAC with the slot chosen by selectSlot. */
    @Override
    public int decodeBlock(byte[] data, PosByteArray out) {
        int slot;
        synchronized (this) {
            slot = selectedSlot;
        }
        return slot < 0 ? -1 : computeMac(new byte[]{(byte) slot}, data, null, out);
    }

    @Override
    public int verifySignature(byte[] first, byte[] second, PosByteArray out) {
        int r = decodeBlock(first, out);
        return r == 0 && Arrays.equals(out.data, second) ? 0 : -1;
    }

    @Override
    public int encodeBlock(byte[] data, PosByteArray out) {
        try {
            return put(out, data == null ? null : MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            return -1;
        }
    }

    /** Hex text of data. */
    @Override
    public int readMac(byte[] data, PosByteArray out) {
        return put(out, data == null ? null : ByteUtils.bytesToHexString(data).toUpperCase().getBytes());
    }

    /** A random key of data[0] bytes (16 when data is empty). */
    @Override
    public int hashPin(byte[] data, PosByteArray out) {
        int n = data != null && data.length > 0 ? data[0] & 0xFF : 16;
        return put(out, Card.random(n));
    }

    /** Derives: data[1..] enciphered with the key of slot data[0]. */
    @Override
    public int generateKey(byte[] data, PosByteArray out) {
        return data == null || data.length < 2 ? -1 : crypt(true, data[0] & 0xFF, Arrays.copyOfRange(data, 1, data.length), null, out);
    }

    // ---- device --------------------------------------------------------------------------

    @Override
    public String getSerialNumber() {
        return serial;
    }

    @Override
    public synchronized int writeConfig(String id, byte[] data) {
        if (id == null || data == null) {
            return -1;
        }
        blobs.put(id, data.clone());
        return 0;
    }

    @Override
    public synchronized int getValue(String id, PosByteArray out) {
        byte[] v = blobs.get(id);
        return v == null ? -1 : put(out, v.clone());
    }

    /** HsmManager.checkName: 0 when data is stored under the name. */
    @Override
    public synchronized int deleteKey(String name) {
        return blobs.containsKey(name) ? 0 : -1;
    }

    @Override
    public synchronized String[] listKeys(String prefix) {
        List<String> out = new ArrayList<>();
        for (String id : blobs.keySet()) {
            if (prefix == null || id.startsWith(prefix)) {
                out.add(id);
            }
        }
        return out.toArray(new String[0]);
    }

    @Override
    public synchronized long getExpiry(String name) {
        byte[] v = blobs.get(name);
        return v == null ? 0L : v.length;
    }

    @Override
    public synchronized int readSignature(int index, PosByteArray out) {
        KeyEntry k = keys.get(index);
        return k == null || k.ksn == null ? -1 : put(out, k.ksn.clone());
    }

    @Override
    public synchronized void setParameter(int first, int second) {
        parameters.put(first, second);
    }

    @Override
    public boolean isReady() {
        return entry == null;
    }

    @Override
    public synchronized void deactivateKey(int mode) {
        this.mode = mode;
    }

    @Override
    public synchronized int getMode() {
        return mode;
    }

    @Override
    public int getState() {
        return 1;
    }

    /** HsmManager.startTask: a self-check of the module, reported through onHwSelfCheckRet. */
    @Override
    public int unbindKey(int index, IBinder token) {
        int result = Crypto.cipher(true, new byte[16], new byte[8], null, false) != null ? 0 : -1;
        emit(l -> l.onHwSelfCheckRet(result, index));
        return 0;
    }

    // ---- PIN pad -------------------------------------------------------------------------

    /** The PIN entry screen's key coordinates (13 keys, 8 bytes each). */
    @Override
    public synchronized int calculateChecksum(byte[] data, int length) {
        if (data == null || data.length % 8 != 0) {
            return -1;
        }
        keyCoordinates = data.clone();
        return 0;
    }

    /** Online PIN: data holds the 16-character PAN block; the PIN key is slot keyIndex. */
    @Override
    public int openSession(int mode, int keyIndex, int option, int timeout, byte[] data, String keys, IBinder token) {
        if (key(keyIndex) == null) {
            emit(l -> l.onError(mode, ERR_NO_PIN_KEY & 0xFFFF));
            return ERR_NO_PIN_KEY;
        }
        byte[] panField = data == null ? null : ByteUtils.hexToBytes(new String(data, 0, Math.min(16, data.length)));
        return startEntry(timeout, pin -> {
            byte[] block = Crypto.pinBlockFormat2(pin);
            block[0] = (byte) pin.length();
            for (int i = 0; panField != null && i < 8 && panField.length == 8; i++) {
                block[i] ^= panField[i];
            }
            KeyEntry k = key(keyIndex);
            byte[] ksn = null;
            byte[] pinKey = k.value;
            if (k.ksn != null) {
                synchronized (this) {
                    ksn = Dukpt.next(k.ksn);
                    k.ksn = ksn;
                }
                pinKey = Dukpt.pinKey(k.value, ksn);
            }
            byte[] enc = Crypto.cipher(true, pinKey, block, null, false);
            byte[] ret = ksn == null ? new byte[1 + enc.length] : new byte[2 + enc.length + ksn.length];
            ret[0] = (byte) enc.length;
            System.arraycopy(enc, 0, ret, 1, enc.length);
            if (ksn != null) {
                ret[1 + enc.length] = (byte) ksn.length;
                System.arraycopy(ksn, 0, ret, 2 + enc.length, ksn.length);
            }
            emit(l -> l.onPedPinBlockRet(0, ret));
        });
    }

    /** Offline plaintext PIN, checked by the card. */
    @Override
    public int bindKey(int index, int mode, int timeout, String keys, IBinder token) {
        return startEntry(timeout, pin -> verifyWithCard(VERIFY_PLAIN, 0x80, Crypto.pinBlockFormat2(pin)));
    }

    /** Offline enciphered PIN: 7F, PIN block, card random, padding, under the card's RSA key. */
    @Override
    public int bindKeyWithInfo(int index, int mode, int timeout, String keys, PedRsaPinKey key, IBinder token) {
        if (key == null || key.modulus == null || key.exponent == null || key.cardRandom == null) {
            return -1;
        }
        return startEntry(timeout, pin -> {
            byte[] clear = Card.random(key.modulus.length);
            clear[0] = 0x7F;
            System.arraycopy(Crypto.pinBlockFormat2(pin), 0, clear, 1, 8);
            System.arraycopy(key.cardRandom, 0, clear, 9, 8);
            BigInteger m = new BigInteger(1, key.modulus);
            byte[] enc = new BigInteger(1, clear).mod(m).modPow(new BigInteger(1, key.exponent), m).toByteArray();
            byte[] fixed = new byte[key.modulus.length];
            int n = Math.min(enc.length, fixed.length);
            System.arraycopy(enc, enc.length - n, fixed, fixed.length - n, n);
            verifyWithCard(VERIFY_ENCIPHERED, 0x88, fixed);
        });
    }

    /** Stops the PIN entry in progress. */
    @Override
    public int attachDevice(IBinder token) {
        Thread t = entry;
        if (t == null) {
            return -1;
        }
        t.interrupt();
        return 0;
    }

    private void verifyWithCard(int code, int p2, byte[] data) {
        Card c;
        synchronized (this) {
            c = card;
        }
        if (c == null) {
            emit(l -> l.onError(code, ERR_NO_CARD & 0xFFFF));
            return;
        }
        byte[] r = c.transmit(EmvCoreService.apdu(0x00, 0x20, 0x00, p2, data));
        emit(l -> l.onPedVerifyPin(code, new byte[]{2, r[r.length - 2], r[r.length - 1]}));
    }

    private interface PinDone {
        void entered(String pin);
    }

    private synchronized int startEntry(int timeoutMillis, PinDone done) {
        if (entry != null) {
            return -1;
        }
        Thread t = new Thread(() -> {
            try {
                emit(l -> l.onKeyboardShow(LAYOUT.clone(), 1));
                StringBuilder pin = new StringBuilder();
                long end = System.currentTimeMillis() + (timeoutMillis > 0 ? timeoutMillis : 30000);
                while (true) {
                    Character k = typed.poll(Math.max(0, end - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
                    if (k == null) {
                        emit(l -> l.onError(0, ERR_TIMEOUT & 0xFFFF));
                        return;
                    }
                    if (k == 'X') {
                        emit(l -> l.onError(0, ERR_CANCEL & 0xFFFF));
                        return;
                    } else if (k == 'E' && pin.length() >= 4) {
                        break;
                    } else if (k == 'C' && pin.length() > 0) {
                        pin.setLength(pin.length() - 1);
                    } else if (Character.isDigit(k) && pin.length() < 12) {
                        pin.append(k);
                    } else {
                        continue;
                    }
                    int count = pin.length();
                    emit(l -> l.onKeyboardInput(count));
                }
                done.entered(pin.toString());
            } catch (InterruptedException e) {
                emit(l -> l.onError(0, ERR_CANCEL & 0xFFFF));
            } finally {
                synchronized (this) {
                    entry = null;
                }
            }
        }, "PinPad");
        entry = t;
        t.start();
        return 0;
    }
}
