/*
 * Drives the HsmManager singleton against a SecurityService registered with Robolectric, covering
 * key loading, PIN entry, MAC and masked crypto. PIN tests start an entry, press keys with
 * pad.type, then poll with awaitEvents until the listener records the expected last event. The
 * listener requires its callbacks on the main looper, so the poll idles it. The listener is added
 * in setUp and removed in tearDown because the manager instance outlives each test.
 */
package com.pos.sdk.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.RemoteException;

import com.pos.sdk.TestCards;
import com.pos.sdk.utils.ByteUtils;
import com.pos.sdk.utils.PosByteArray;
import com.pos.service.Card;
import com.pos.service.SecurityService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowServiceManager;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HsmManagerTest {
    /**
     * Serial SN001 and the default test card back every call unless a test replaces the card.
     */
    private SecurityService pad;
    private HsmManager hsm;
    private final List<String> events = new ArrayList<>();
    private final HsmManager.Listener listener = new HsmManager.Listener() {
        public void onPasswordManageRet(HsmManager m, int result) {
        }

        public void onKeyboardShow(HsmManager m, byte[] data, int count) {
            // Records the data length and adds a marker when called off the main looper, so the
            // string assertion fails on the wrong thread.
            events.add("keyboard" + data.length + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off its looper"));
        }

        public void onPedPinBlockRet(HsmManager m, int result, byte[] block) {
            events.add("block " + ByteUtils.bytesToHexString(block));
        }

        public void onKeyboardInput(HsmManager m, int key) {
            events.add("input" + key);
        }

        public void onPedVerifyPin(HsmManager m, int result, byte[] data) {
            events.add(Integer.toHexString(result) + " " + ByteUtils.bytesToHexString(data));
        }

        public void onError(HsmManager m, int what, int extra) {
            events.add("error" + Integer.toHexString(extra));
        }

        public void onHwSelfCheckRet(HsmManager m, int result, int detail) {
        }

        public void onHwSensorTriggered(HsmManager m, int triggered, byte[] value, byte[] time) {
        }

        public void onInfo(HsmManager m, int what, int extra) {
        }
    };

    @Before
    public void setUp() {
        pad = new SecurityService("SN001", TestCards.card());
        ShadowServiceManager.addBinderService("com.pos.service.security", IPosSecurity.class, pad);
        hsm = HsmManager.getInstance();
        hsm.addListener(listener);
    }

    @After
    public void tearDown() {
        hsm.removeListener(listener);
    }

    private void awaitEvents(String last) throws InterruptedException {
        // Up to 200 rounds of 20 ms, about 4 seconds, each idling the main looper so posted
        // callbacks run. It stops once the last event starts with the prefix; on timeout the
        // test's own assertion shows the events.
        for (int i = 0; i < 200 && (events.isEmpty() || !events.get(events.size() - 1).startsWith(last)); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void onlinePinWithDukptKeyGivesBlockAndKsn() throws Exception {
        // IPEK and KSN of the ANSI X9.24 test vectors (BDK 0123456789ABCDEFFEDCBA9876543210)
        byte[] ipek = ByteUtils.hexToBytes("6AC292FAA1315B4D858AB3A3D7D5933A");
        byte[] ksn = ByteUtils.hexToBytes("FFFF9876543210E00000");
        // Stores the IPEK and KSN under index 1 with a label; the block event later carries the
        // KSN advanced to ...E00001.
        assertEquals(0, hsm.storeWithLabel(1, HsmManager.USAGE_1, HsmManager.ALGO_TYPE_1, ipek, "pin", ksn));
        byte[] info = new byte[24];
        // The first 16 bytes of the 24-byte info carry the account digits as ASCII; the rest stay
        // zero.
        System.arraycopy("0000401234567890".getBytes(), 0, info, 0, 16);
        assertEquals(0, hsm.invokeWithTag(2, 1, 0, 5000, info, "0,4,5,6,7,8,9,10,11,12"));
        // Presses 1, 2, 3, 4 and then E; each digit gives one input event.
        pad.type("1234E");
        awaitEvents("block");
        // PIN 1234 with PAN 4012345678909: the X9.24 vector's first PIN block, with KSN ...E00001
        assertEquals("[keyboard13, input1, input2, input3, input4, block 081b9c1845eb993a7a0affff9876543210e00001]",
                events.toString());
    }
    @Test
    public void offlinePinIsCheckedByTheCard() throws Exception {
        // With no key object passed, the card checks the PIN, and the reply data is expected as 02
        // followed by the card status 9000.
        assertEquals(0, hsm.invokeByName(10, 0, 5000, "0,4,5,6,7,8,9,10,11,12"));
        pad.type("9C1234E");
        awaitEvents("86");
        assertEquals("86 029000", events.get(events.size() - 1));
        events.clear();
        assertEquals(0, hsm.invokeByName(10, 0, 5000, ""));
        // Wrong PIN 9999: under ISO 7816, 63Cx means verification failed with x tries left, here
        // 63c2.
        pad.type("9999E");
        awaitEvents("86");
        assertEquals("86 0263c2", events.get(events.size() - 1));
    }

    @Test
    public void encipheredOfflinePinReachesTheCardUnderItsKey() throws Exception {
        Card card = TestCards.card();
        pad.setCard(card);
        // Takes the first 8 bytes of the card's answer to the challenge command. The key built
        // from them and the card's RSA values lets the PIN be enciphered for that card.
        byte[] challenge = Arrays.copyOf(card.transmit(ByteUtils.hexToBytes("0084000008")), 8);
        PedRsaPinKey key = new PedRsaPinKey(card.pinKeyModulus(), card.pinKeyExponent(), challenge);
        assertEquals(0, hsm.invokeByNameWithCallback(10, 0, 5000, "", key));
        pad.type("1234E");
        awaitEvents("87");
        assertEquals("87 029000", events.get(events.size() - 1));
    }

    @Test
    public void cancelledEntryReportsUnsignedStatus() throws Exception {
        assertEquals(0, hsm.invokeByName(10, 0, 5000, ""));
        assertEquals(0, hsm.cancelOperation());
        awaitEvents("error");
        // extra is 0xFFFF, not -1: Integer.toHexString(-1) would give ffffffff, so the status
        // arrives unsigned.
        assertEquals("errorffff", events.get(events.size() - 1));
        // Index 9 holds no PIN key, so the call fails at once with ERR_NO_PIN_KEY.
        assertEquals(SecurityService.ERR_NO_PIN_KEY, hsm.invokeWithTag(2, 9, 0, 5000, new byte[24], ""));
    }

    @Test
    public void keyLoadedUnderKekGivesMacAndMaskedCrypto() {
        KeyEntry kek = new KeyEntry();
        kek.index = 1;
        kek.value = ByteUtils.hexToBytes("0123456789ABCDEFFEDCBA9876543210");
        // Loads the KEK in clear at index 1.
        assertEquals(0, hsm.sendRequest(kek, new KeyConfig()));
        byte[] macKey = ByteUtils.hexToBytes("11111111111111112222222222222222");
        PosByteArray wrapped = new PosByteArray();
        // Encrypts the MAC key under index 1, giving the wrapped form that is imported next.
        assertEquals(0, hsm.processData(1, 0, macKey.clone(), wrapped));
        // Import into index 2 needs a check value that matches the key; three zero bytes fail.
        assertEquals(-1, hsm.sendSignedRequest(1, 2, HsmManager.USAGE_2, wrapped.data, new byte[3], new KeyConfig()));
        PosByteArray kcv = new PosByteArray();
        // Loads the MAC key in clear at index 9 only to read its check value for the signed
        // import.
        hsm.sendRequest(entry(9, macKey), new KeyConfig());
        hsm.readKeyInfo(9, kcv);
        assertEquals(0, hsm.sendSignedRequest(1, 2, HsmManager.USAGE_2, wrapped.data, kcv.data, new KeyConfig()));
        PosByteArray mac = new PosByteArray();
        byte[] message = "0200 sale 150000".getBytes();
        assertEquals(0, hsm.calculateMacWithIv(new byte[]{2}, message, null, mac));
        // computeMac with the expected MAC verifies it; changing one digit of the message gives
        // -1.
        assertEquals(0, hsm.computeMac(new byte[]{2}, message, mac.data));
        assertEquals(-1, hsm.computeMac(new byte[]{2}, "0200 sale 150001".getBytes(), mac.data));
        // mode 3 masks the input in place, mode 2 unmasks what comes back
        byte[] mask = ByteUtils.hexToBytes("FF00FF00");
        byte[] data = ByteUtils.hexToBytes("0102030405060708");
        PosByteArray enc = new PosByteArray();
        assertEquals(0, hsm.processWithMask(1, 3, data, mask, enc));
        // Consistent with FF00FF00 XORed over the first four bytes: 01^FF=FE, 02^00=02, 03^FF=FC
        // and 04^00=04. The last four bytes pass through unchanged.
        assertEquals("fe02fc0405060708", ByteUtils.bytesToHexString(data));
        PosByteArray dec = new PosByteArray();
        assertEquals(0, hsm.processWithMask(1, 2, enc.data, mask, dec));
        assertEquals("0102030405060708", ByteUtils.bytesToHexString(dec.data));
    }

    private static KeyEntry entry(int index, byte[] value) {
        KeyEntry e = new KeyEntry();
        e.index = index;
        e.value = value;
        return e;
    }

    @Test
    public void remoteFailureGivesMinusOne() {
        IPosSecurity gone = (IPosSecurity) Proxy.newProxyInstance(IPosSecurity.class.getClassLoader(),
                new Class<?>[]{IPosSecurity.class}, (proxy, method, args) -> {
                    throw new RemoteException("service died");
                });
        ShadowServiceManager.addBinderService("com.pos.service.security", IPosSecurity.class, gone);
        // A RemoteException becomes -1 for int results and null for object results.
        assertEquals(-1, hsm.invokeByName(10, 0, 5000, ""));
        assertNull(hsm.getSerialNumber());
    }

    @Test
    public void firstUseBeforeTheServiceIsRegisteredStillGivesTheManager() throws Exception {
        // A loader of its own runs HsmManager's static initializer again, now with no service.
        ClassLoader fresh = new ClassLoader(HsmManager.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Child-first for names beginning with HsmManager's class name: their bytes are
                // read from the parent and defined here. That gives new Class objects whose static
                // state starts over.
                if (!name.startsWith(HsmManager.class.getName())) {
                    return super.loadClass(name, resolve);
                }
                // A repeated request for a name must return the class already defined, since
                // defineClass cannot define the same name twice in one loader.
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) {
                    return loaded;
                }
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    byte[] code = in.readAllBytes();
                    return defineClass(name, code, 0, code.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
        };
        ShadowServiceManager.setServiceAvailability("com.pos.service.security", false);
        // Initializes the copy while the service is unavailable, then makes the service available
        // again before first use.
        Class<?> manager = Class.forName(HsmManager.class.getName(), true, fresh);
        ShadowServiceManager.setServiceAvailability("com.pos.service.security", true);
        // Called through reflection because this copy is not the HsmManager class the test was
        // compiled against. The serial shows getInstance reaches the now registered service.
        Object later = manager.getMethod("getInstance").invoke(null);
        assertEquals("SN001", manager.getMethod("getSerialNumber").invoke(later));
    }
}
