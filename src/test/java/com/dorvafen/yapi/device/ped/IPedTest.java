/*
 * Tests the IPed proxy against KeyStore, an in-memory stub that keys slots by "type/index"
 * strings. Keys loaded through the proxy are then found, used for a KCV and a MAC, read back, and
 * wiped by format. The second test shows two cases with a remote that answers nothing. With no
 * default implementation a call returns false. Once a default is set, the same proxy's calls reach
 * it instead.
 */
package com.dorvafen.yapi.device.ped;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import testing.RemoteBinder;

@RunWith(RobolectricTestRunner.class)
public class IPedTest {
    /** A key store that keeps what it is loaded with and answers from it. */
    static class KeyStore extends IPed.Stub {
        /**
         * Slot numbers used here: TEK goes under type 0, main keys under 1, RSA public and private
         * keys under 10 and 11, and work keys under their own keyType.
         */
        final Map<String, byte[]> keys = new HashMap<>();
        public boolean isKeyExist(int keyType, int keyIndex) { return keys.containsKey(keyType + "/" + keyIndex); }
        public boolean loadTEK(int key, byte[] data, byte[] check) { return put(0, key, data); }
        public boolean loadEncryptMainKey(int alg, int key, byte[] data, byte[] check) { return put(1, key, data); }
        public boolean loadMainKey(int key, byte[] data, byte[] check) { return put(1, key, data); }
        public boolean loadWorkKey(int keyType, int alg, int key, byte[] data, byte[] check) { return put(keyType, key, data); }
        /**
         * XORs each data byte with the key byte at i mod key length and folds the result into MAC
         * byte i mod 8. With key {1,1,1,1} and data 1 to 8, each byte flips its low bit, giving
         * 0,3,2,5,4,7,6,9.
         */
        public byte[] calcMAC(int key, byte[] data) {
            byte[] k = keys.get("2/" + key);
            byte[] mac = new byte[8];
            for (int i = 0; i < data.length; i++) mac[i % 8] ^= (byte) (data[i] ^ k[i % k.length]);
            return mac;
        }
        /**
         * Returns the first three bytes of the type-1 key at that index, or null if there is none.
         * The alg argument plays no part. Main key {9,8,7,6} gives {9,8,7}.
         */
        public byte[] calcKCV(int alg, int key) { return keys.containsKey("1/" + key) ? Arrays.copyOf(keys.get("1/" + key), 3) : null; }
        public boolean format() { keys.clear(); return true; }
        public byte[] calculateDes(int key, int mode, byte[] in) { return in.clone(); }
        public boolean loadRSAPublicKey(int idx, byte[] pk) { return put(10, idx, pk); }
        public boolean loadRSAPrivateKey(int idx, byte[] pk) { return put(11, idx, pk); }
        public byte[] readRSAPublicKey(int idx) { return keys.get("10/" + idx); }
        public byte[] readRSAPrivateKey(int idx) { return keys.get("11/" + idx); }
        /**
         * Null data returns false and stores nothing. Otherwise the data replaces any key already
         * in that type/index slot.
         */
        private boolean put(int type, int idx, byte[] data) {
            if (data == null) return false;
            keys.put(type + "/" + idx, data);
            return true;
        }
    }

    @Test
    public void keysLoadedThroughTheProxyServeCryptoOnTheService() throws Exception {
        IPed ped = IPed.Stub.asInterface(RemoteBinder.of(new KeyStore()));

        assertFalse(ped.isKeyExist(2, 3));
        // The check bytes are not compared by the stub. The KCV asserted below comes from the key
        // bytes themselves.
        assertTrue(ped.loadMainKey(1, new byte[] {9, 8, 7, 6}, new byte[] {9, 8, 7}));
        // keyType 2 with index 3 lands in "2/3", the slot that calcMAC(3, ...) reads below.
        assertTrue(ped.loadWorkKey(2, 0, 3, new byte[] {1, 1, 1, 1}, null));
        assertTrue(ped.isKeyExist(2, 3));
        assertArrayEquals(new byte[] {9, 8, 7}, ped.calcKCV(0, 1));
        assertArrayEquals(new byte[] {0, 3, 2, 5, 4, 7, 6, 9}, ped.calcMAC(3, new byte[] {1, 2, 3, 4, 5, 6, 7, 8}));
        assertTrue(ped.loadRSAPublicKey(4, new byte[] {0x30, 0x0d}));
        assertArrayEquals(new byte[] {0x30, 0x0d}, ped.readRSAPublicKey(4));
        // Index 4 holds only a public key, so slot 11/4 is empty and the read returns null.
        assertNull(ped.readRSAPrivateKey(4));
        // format clears every slot, so the work key in 2/3 no longer exists afterwards.
        assertTrue(ped.format());
        assertFalse(ped.isKeyExist(2, 3));
    }

    @Test
    public void aServiceThatAnswersNothingFallsBackToTheDefaultOrToEmptyAnswers() throws Exception {
        // Cleared first so that a default left by another test cannot answer this first call.
        RemoteBinder.clearDefaultImpl(IPed.Stub.class);
        IPed ped = IPed.Stub.asInterface(RemoteBinder.answeringNothing());
        assertFalse(ped.loadMainKey(1, new byte[8], null));

        KeyStore fallback = new KeyStore();
        IPed.Stub.setDefaultImpl(fallback);
        try {
            // The proxy was made before setDefaultImpl, yet this call now reaches the fallback,
            // which stores the key in slot 1/1.
            assertTrue(ped.loadMainKey(1, new byte[] {5, 5, 5}, null));
            assertTrue(fallback.isKeyExist(1, 1));
        } finally {
            RemoteBinder.clearDefaultImpl(IPed.Stub.class);
        }
    }
}
