package com.mf.mpos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.mf.mpos.command.BluetoothController;
import com.mf.mpos.command.Frame;
import com.mf.mpos.command.ReaderCallback;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.util.ByteUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.security.MessageDigest;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The command layer (BluetoothController/CommandController) against the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
public class ReaderSessionTest {
    /**
     * JUnit builds a new instance for each test, so the recorded calls start empty every time.
     */
    private final Recorder events = new Recorder();
    private StandInReader reader;
    private BluetoothController controller;

    @Before
    public void setUp() {
        reader = ReaderLink.attach(new StandInReader("00012345"));
        controller = new BluetoothController(RuntimeEnvironment.getApplication(), events.of(ReaderCallback.class));
    }

    @Test
    public void sessionConnectsReadsInfoAndKsnThenDisconnects() {
        // 0 means connected; the bad-address test shows 1 for a failure.
        assertEquals(0, controller.connectDevice(ReaderLink.ADDRESS));
        assertTrue(events.called("onWaiting")); // the plug listener heard the link come
        assertTrue(events.called("onBusy"));
        assertTrue(controller.checkConnected());
        assertEquals("FFFF987654321000012345", controller.reportKsn());
        HashMap<String, String> info = controller.getDeviceKsnInfo();
        assertEquals("MP60-1.0.0", info.get("softversion"));
        controller.release();
        // After release the static Controller no longer sees a link, so both layers share one
        // connection.
        assertFalse(Controller.isConnected());
    }

    @Test
    public void connectToABadAddressFails() {
        assertEquals(1, controller.connectDevice("not-an-address"));
        assertFalse(controller.checkConnected());
    }

    @Test
    public void readCardWithPinGivesPanTracksAndIsoPinBlock() throws Exception {
        reader.insert(new StandInReader.Card("6222020200112233", "2912", "201", "ZHANG/SAN", StandInReader.Card.CHIP));
        reader.typePin("123456");
        controller.connectDevice(ReaderLink.ADDRESS);
        // Returns once the PIN is entered; mode 1 below marks the chip path taken for this CHIP
        // card.
        Frame f = controller.readCard(0, 1, 1, 1, 0, new byte[]{1, 2, 3, 4}, "1500", null, 30000, null);
        assertEquals("6222020200112233", new String(f.pan));
        assertEquals("2912", new String(f.expiry));
        assertEquals(1, f.mode);
        assertNotNull(f.icData); // IC data
        // ISO 9564 format 0: the block is deciphered and XORed with the PAN field, four zero
        // digits then the 12 PAN digits before the check digit, here 202020011223 taken from
        // 6222020200112233.
        byte[] block = des(Cipher.DECRYPT_MODE, "DESede/ECB/NoPadding", Arrays.copyOf(f.pinBlock, 8));
        byte[] pan = ByteUtil.hexToBytes("0000202020011223");
        for (int i = 0; i < 8; i++) {
            block[i] ^= pan[i];
        }
        // 0 for the format, 6 for the PIN length, the six digits, then F filler.
        assertEquals("06123456FFFFFFFF", ByteUtil.toHex(block, 8));
        // Bytes 8 to 11 of the PIN block repeat the first four bytes of the reply body.
        assertArrayEquals(Arrays.copyOf(f.body, 4), Arrays.copyOfRange(f.pinBlock, 8, 12));
        assertTrue(events.called("onFrameReceived"));
        HashMap<String, String> id = controller.getDeviceIdentifyInfo();
        // Both come as 16 hex characters, that is 8 bytes each.
        assertEquals(16, id.get("factor").length());
        assertEquals(16, id.get("cipher").length());
    }

    @Test
    public void readWithoutRandomDataEndsThePinBlockInFiller() {
        reader.insert(new StandInReader.Card("6222020200112233", "2912", "201", "ZHANG/SAN", StandInReader.Card.CHIP));
        reader.typePin("123456");
        controller.connectDevice(ReaderLink.ADDRESS);
        // A first read with random data comes first, so the second read proves nothing is carried
        // over when the reader sends none.
        controller.readCard(0, 1, 1, 1, 0, new byte[]{1, 2, 3, 4}, "1500", null, 30000, null);
        reader.noRandomData = true;
        Frame f = controller.readCard(0, 1, 1, 1, 0, new byte[]{1, 2, 3, 4}, "1500", null, 30000, null);
        assertNull(f.body);
        // not the earlier card's random bytes
        assertEquals("FFFFFFFF", ByteUtil.toHex(Arrays.copyOfRange(f.pinBlock, 8, 12), 4));
    }

    @Test
    public void pinCancelReturnsWithoutFrame() {
        reader.insert(new StandInReader.Card("6222020200112233", "2912", "101", "ZHANG/SAN", StandInReader.Card.MAG));
        controller.connectDevice(ReaderLink.ADDRESS);
        // PIN entry is set to be cancelled before the read starts, so the read ends after the
        // stripe with no frame callback.
        reader.cancelPin();
        Frame f = controller.readCard(0, 1, 1, 1, 0, new byte[4], "100", null, 30000, null);
        assertEquals(0, f.mode); // the stripe was read
        assertTrue(events.called("onStart"));
        assertFalse(events.called("onFrameReceived"));
    }

    @Test
    public void m60fReaderTakesTheContactlessEmvPath() throws Exception {
        // This firmware prefix sends the read down the contactless EMV path, which reports mode 3.
        reader.firmware = "M60F-2.0";
        reader.insert(new StandInReader.Card("6222020200112233", "2912", "201", "ZHANG/SAN", StandInReader.Card.CONTACTLESS));
        controller.connectDevice(ReaderLink.ADDRESS);
        Frame f = controller.readCard(0, 1, 1, 1, 0, new byte[]{9, 9}, "800", null, 30000, null);
        assertEquals(3, f.mode);
        assertEquals("6222020200112233", new String(f.pan));
        assertEquals("2912", new String(f.expiry));
        assertTrue(events.called("onFrameReceived"));
        HashMap<String, String> id = controller.getDeviceIdentifyInfo(); // asked with the card number
        assertEquals(identityCipher(id.get("factor"), "6222020200112233"), id.get("cipher"));
        reader.remove();
        // With no card and a forced timeout, readCardNo must not report a number.
        reader.timeoutNext();
        controller.readCardNo();
        assertFalse(events.called("onCommandResult")); // no card: no number
    }

    @Test
    public void m60fFailedTrackReadIsReported() {
        reader.firmware = "M60F-2.0";
        reader.insert(new StandInReader.Card("6222020200112233", "2912", "201", "ZHANG/SAN", StandInReader.Card.CONTACTLESS));
        // The track read after the contactless step fails, and both readCard and readCardNo report
        // onError with -1.
        reader.trackReadFails = true;
        controller.connectDevice(ReaderLink.ADDRESS);
        controller.readCard(0, 1, 1, 1, 0, new byte[]{9, 9}, "800", null, 30000, null);
        assertEquals(-1, events.last("onError")[0]);
        assertFalse(events.called("onFrameReceived"));
        // Both lists are cleared together, since last pairs a call name with its arguments by
        // index.
        events.calls.clear();
        events.args.clear();
        controller.readCardNo();
        assertEquals(-1, events.last("onError")[0]);
        assertFalse(events.called("onCommandResult"));
    }

    @Test
    public void computeMacIsX99OverTheMessage() throws Exception {
        controller.connectDevice(ReaderLink.ADDRESS);
        byte[] msg = "0200 message to sign".getBytes();
        Frame f = controller.computeMac(0, 1, null, msg);
        // X9.9: the 20-byte message is zero-padded to 24 and enciphered in CBC mode with a zero
        // IV, and the last 8-byte block is the MAC.
        byte[] padded = Arrays.copyOf(msg, 24);
        byte[] mac = Arrays.copyOfRange(des(Cipher.ENCRYPT_MODE, "DES/CBC/NoPadding", padded), 16, 24);
        // f.mac's text is the hex of the ASCII of the MAC's 16 hex digits, so 32 characters.
        String hexAscii = ByteUtil.toHex(ByteUtil.toHex(mac, 8).getBytes(), 16);
        assertEquals(hexAscii, new String(f.mac));
    }

    /** The stand-in's identity cipher: SHA-256 of serial, factor and card number, first 8 bytes under the work key. */
    private static String identityCipher(String factor, String pan) throws Exception {
        // Serial, factor and PAN are joined as text before hashing, so the factor is hashed as the
        // hex string the reader returned.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(("00012345" + factor + pan).getBytes());
        return ByteUtil.toHex(des(Cipher.ENCRYPT_MODE, "DESede/ECB/NoPadding", Arrays.copyOf(digest, 8)), 8);
    }

    /** The stand-in's factory work key, 16 x 0x22 (single-DES half for X9.9). */
    private static byte[] des(int mode, String alg, byte[] data) throws Exception {
        // 24 bytes of 0x22 for DESede, whose three equal keys act as single DES; 8 bytes for the
        // DES CBC used by X9.9.
        byte[] key = new byte[alg.startsWith("DESede") ? 24 : 8];
        Arrays.fill(key, (byte) 0x22);
        Cipher c = Cipher.getInstance(alg);
        // Only CBC takes an IV, and it is all zero here.
        if (alg.contains("CBC")) {
            c.init(mode, new SecretKeySpec(key, "DES"), new IvParameterSpec(new byte[8]));
        } else {
            c.init(mode, new SecretKeySpec(key, "DESede"));
        }
        return c.doFinal(data);
    }
}
