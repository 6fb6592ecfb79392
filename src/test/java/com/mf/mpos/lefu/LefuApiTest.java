/*
 * Tests the api object's connect, scan, info, card, key and data calls against a StandInReader
 * from AdapterRig, connected in setUp. One Heard object implements many callback interfaces and
 * appends what each one reports to got. Most tests call a method and read last(), which relies on
 * those calls reporting before they return. The scan tests run startScan on a thread of their own
 * and poll with AdapterRig.await for discovery and the finished callback.
 */
package com.mf.mpos.lefu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.mf.mpos.AdapterRig;
import com.mf.mpos.HostKeys;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TerminalDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class LefuApiTest {
    /**
     * Copy-on-write because the scan callbacks may add entries from the scan thread while the test
     * thread reads the list.
     */
    private final List<Object> got = new CopyOnWriteArrayList<>();
    private Context context;
    private LefuApi api;
    private StandInReader reader;

    /** Records what a callback hears; onError as "error <code> <text>". */
    private class Heard implements ConnectCallback, InfoCallback, CardCallback, MasterKeyCallback, PinKeyCallback,
            MacKeyCallback, DataCallback, UcbCallback, PbocCallback, EmvReadCallback, PinBlockCallback, AidCallback,
            CapkClearCallback, TrackPlainCallback {
        /**
         * Keeps both the code and the message, so tests compare exact text such as "error 99 User
         * canceled".
         */
        public void onError(int code, String message) { got.add("error " + code + " " + message); }
        public void onSuccess() { got.add("ok"); }
        public void onInfo(String info) { got.add(info); }
        public void onCard(CardEntryType type) { got.add(type); }
        public void onVerified() { got.add("verified"); }
        public void onData(byte[] data) { got.add(data); }
        public void onUcb(byte[] data) { got.add(data); }
        /**
         * Only part of some results is kept: the PBOC data bytes, the TLV bytes, and track 2 out
         * of the three tracks.
         */
        public void onPboc(PbocResult result) { got.add(result.data); }
        public void onEmvTlv(EmvTlvData data) { got.add(data.data); }
        public void onPinBlock(byte[] pinBlock) { got.add(pinBlock); }
        public void onTrack(String track1, String track2, String track3) { got.add(track2); }
    }

    private final Heard heard = new Heard();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // Each test gets a new api connected to the reader address. setUp fails if connect does
        // not report ok.
        api = new LefuApi(context);
        reader = AdapterRig.reader(StandInReader.Card.CHIP, AdapterRig.PAN);
        BluetoothDeviceInfo info = new BluetoothDeviceInfo();
        info.setAddress(ReaderLink.ADDRESS);
        api.connect(info, heard);
        assertEquals("ok", last());
    }

    @After
    public void tearDown() {
        Controller.disconnectPos();
        reader.powerOff();
    }

    private Object last() {
        // Returns the newest entry. With got empty, get(-1) throws IndexOutOfBoundsException.
        return got.get(got.size() - 1);
    }

    @Test
    public void scanReportsTheReaderAndFinishes() throws Exception {
        // startScan runs with a 300 timeout. The test waits until the adapter is discovering
        // before it broadcasts a found device.
        Thread scan = new Thread(() -> api.startScan(new ScanCallback() {
            public void onScanFinished() { got.add("finished"); }
            public void onDevice(BluetoothDeviceInfo device) { got.add(device.getAddress()); }
        }, true, true, 300));
        scan.start();
        AdapterRig.await(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering());
        AdapterRig.found(context);
        AdapterRig.await(() -> got.contains("finished"));
        assertTrue(got.contains(ReaderLink.ADDRESS));
    }

    @Test
    @Config(shadows = AdapterRig.SlowRadio.class)
    public void scanWithBluetoothOffStartsOnceItIsOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        new Thread(() -> api.startScan(new ScanCallback() {
            public void onScanFinished() { got.add("finished"); }
            public void onDevice(BluetoothDeviceInfo device) { }
        }, true, true, 1500)).start();
        // With the adapter off, reaching STATE_TURNING_ON shows that startScan asked to enable it.
        // The test then sets the state to on, and discovery followed by finished must follow
        // within the 1500 scan time.
        AdapterRig.await(() -> adapter.getState() == BluetoothAdapter.STATE_TURNING_ON);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        AdapterRig.await(adapter::isDiscovering);
        AdapterRig.await(() -> got.contains("finished"));
    }

    @Test
    public void deviceInfoBatteryAndParams() {
        api.getDeviceInfo(heard);
        // Device info arrives through onInfo as 14 digits.
        assertTrue(((String) last()).matches("\\d{14}"));
        api.getBatteryLevel(new BatteryCallback() {
            public void onBattery(BatteryLevel level) { got.add(level); }
            public void onError(int code, String message) { got.add("error"); }
        });
        assertEquals(BatteryLevel.HIGH_BATTERY, last());
        api.getSystemInfo(new SystemInfoCallback() {
            public void onSystemInfo(SystemInfo info) { got.add(info.serialNumber + " " + info.version); }
            public void onError(int code, String message) { got.add("error"); }
        });
        assertEquals("MP60-0001 MP60-1.0.0", last());
        api.setParam(0, "000123", () -> got.add("set"), 0);
        api.getParam(0, new ParamCallback() {
            public void onParam(String value) { got.add(value); }
            public void onError(int code, String message) { got.add("error"); }
        }, 0);
        // Reading back what setParam stored with the value 000123 gives 000123000000, that value
        // followed by six zeros to make 12 characters.
        assertEquals("000123000000", last());
    }

    @Test
    public void chipSaleWithPinAndSecondGac() {
        api.waitForCard(CardMode.IC_CARD, "5000", "1000", 7, heard);
        // The chip card from setUp is reported as IC_CARD.
        assertEquals(CardEntryType.IC_CARD, last());
        PbocRequest request = new PbocRequest();
        request.amount = "1000";
        request.otherAmount = "0";
        request.forceOnline = true;
        // startPboc reports twice: the lambda records the expiry, then heard records the data
        // bytes. So the expiry is the second-to-last entry and the data is last, longer than 20
        // bytes.
        api.startPboc(request, data -> got.add(data.getExpireData()), heard);
        assertEquals("2912", got.get(got.size() - 2));
        assertTrue(((byte[]) last()).length > 20);

        api.getEncPinBlockWithInput("PIN", heard);
        // The PIN block, the device data for the PAN and the encrypted data each come back as 8
        // bytes.
        assertEquals(8, ((byte[]) last()).length);
        DataRequest pinRequest = new DataRequest();
        pinRequest.wireFormatPayload = AdapterRig.PAN;
        api.readDeviceData(pinRequest, heard);
        assertEquals(8, ((byte[]) last()).length);
        api.encryptData(new byte[]{1, 2, 3}, heard);
        assertEquals(8, ((byte[]) last()).length);

        EmvRequest online = new EmvRequest();
        online.tlvHex = "8A023030";
        online.flag = "00";
        api.readEmvData(online, heard);
        // A TLV string and flag are sent to readEmvData, which must return some bytes.
        assertTrue(((byte[]) last()).length > 0);
    }

    @Test
    public void keysAreVerifiedAndAFailedCheckIsReported() {
        byte[] master = {1, 2, 3, 4, 5, 6, 7, 8, 8, 7, 6, 5, 4, 3, 2, 1};
        // The clear master key, followed by its own check value, is verified.
        api.verifyMasterKey((byte) 0, keyRecord(master, StandInReader.kcv(master)), heard);
        assertEquals("verified", last());

        byte[] cipher = {9, 9, 9, 9, 9, 9, 9, 9, 5, 5, 5, 5, 5, 5, 5, 5};
        byte[] pinKey = HostKeys.des(Cipher.DECRYPT_MODE, master, cipher);
        // The pin key record carries the cipher text, but its check value is that of the key
        // decrypted under the master. Passing therefore means the reader unwraps the key before it
        // checks it.
        api.verifyPinKey((byte) 0, keyRecord(cipher, StandInReader.kcv(pinKey)), heard);
        assertEquals("verified", last());
        // The same cipher text with four zero check bytes fails. The error carries the ordinal of
        // OTHERERR and a MAC-specific message.
        api.verifyMacKey((byte) 0, keyRecord(cipher, new byte[4]), heard);
        assertEquals("error " + TerminalDevice.ErrorCode.OTHERERR.ordinal() + " MAC key check failed", last());
    }

    @Test
    public void aidsCaKeysAndTracks() {
        api.loadAid(new byte[]{(byte) 0x9F, 6, 2, (byte) 0xA0, 0}, heard);
        assertEquals("ok", last());
        // One AID record goes in, and the reader then holds exactly one.
        assertEquals(1, reader.aids.size());
        api.clearCapk(heard);
        assertEquals("ok", last());
        api.getTrackPlain(heard);
        // The plain track 2 begins with the PAN.
        assertTrue(((String) last()).startsWith(AdapterRig.PAN));
    }

    @Test
    public void cancelledCardTimedOutPinLostReplyAndClosedLinkAreReported() {
        reader.cancelNext();
        api.waitForCard(CardMode.IC_CARD, "5000", "1000", 7, heard);
        // cancelNext makes the card wait fail with the ordinal of OTHERERR. A null typed PIN then
        // gives code 99 with "User canceled".
        assertTrue(((String) last()).startsWith("error " + TerminalDevice.ErrorCode.OTHERERR.ordinal()));
        reader.typePin(null);
        api.getEncPinBlockWithInput("PIN", heard);
        assertEquals("error 99 User canceled", last());
        reader.corruptNextReply();
        api.readEmvData(null, heard);
        // A corrupted reply is reported as OTHERERR with that code's own message.
        assertEquals("error " + TerminalDevice.ErrorCode.OTHERERR.ordinal() + " "
                + TerminalDevice.ErrorCode.OTHERERR.getMessage(), last());
        api.stopSession(() -> got.add("stopped"));
        api.getDeviceInfo(heard);
        // After stopSession, getDeviceInfo reports CONNFAIL with its message.
        assertEquals("error " + TerminalDevice.ErrorCode.CONNFAIL.ordinal() + " "
                + TerminalDevice.ErrorCode.CONNFAIL.getMessage(), last());
    }

    /**
     * Builds the 20-byte record the verify calls take: bytes 0 to 15 hold the key and bytes 16 to
     * 19 the check value. copyOf pads with zeros that the check value then overwrites; a key
     * longer than 16 bytes would have its extra bytes overwritten.
     */
    private static byte[] keyRecord(byte[] key, byte[] kcv) {
        byte[] data = Arrays.copyOf(key, 20);
        System.arraycopy(kcv, 0, data, 16, 4);
        return data;
    }
}
