/*
 * Drives BluetoothPosManager through the listener calls its host receives, against a StandInReader
 * attached through ReaderLink and run under Robolectric. Every listener call is recorded in the
 * Recorder as its name, with its arguments in brackets where shown. The helpers after, call and
 * swipe turn the looper until the next recorded call arrives. setUp disconnects the Controller and
 * clears the static singleton, so each test starts with a new manager and a reader with serial
 * SN000123. The tests cover scanning, connecting, device info, key loading, a card read with PIN,
 * MAC and QR display, cancelling, and the error codes the host is given.
 */
package com.mf.mpos.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.mf.mpos.HostKeys;
import com.mf.mpos.Recorder;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.util.ByteUtil;
import com.mf.mpos.util.HexUtil;
import com.yeepay.mpos.money.manager.PosManagerListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;

/** BluetoothPosManager as its host (yeepay PosManager) calls it, against the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPosManagerTest {
    private static final String PAN = "6222020200112233";
    /**
     * Records every call made on the proxy returned by host.of: calls holds the entries in order
     * and serves as the index that after waits on, and last and called look entries up by name.
     */
    private final Recorder host = new Recorder();
    private StandInReader reader;
    private BluetoothPosManager pos;

    @Before
    public void setUp() throws Exception {
        // Drops any link left by an earlier test before the singleton is reset, so no connection
        // carries over into this test.
        Controller.disconnectPos();
        Field instance = BluetoothPosManager.class.getDeclaredField("instance"); // a fresh plug-in per test
        instance.setAccessible(true);
        // Setting the static field to null makes the getInstance call below build a new manager
        // rather than return the one an earlier test set up.
        instance.set(null, null);
        // The attached reader is kept so tests can steer it: insert a card, type a PIN, set the
        // battery, or corrupt, time out or cancel its next reply.
        reader = ReaderLink.attach(new StandInReader("SN000123"));
        pos = BluetoothPosManager.getInstance(RuntimeEnvironment.getApplication());
        pos.setListener(host.of(PosManagerListener.class));
    }

    /** Runs the host's looper until the plug-in has made a call after the first n; returns that call. */
    private String after(int n) {
        // Allows 20 seconds of wall time. Each pass runs the pending main-looper tasks so
        // callbacks posted there reach the recorder, then sleeps 10 ms so work on other threads
        // can progress.
        long end = System.currentTimeMillis() + 20000;
        // Loops while size <= n, so it returns the entry at index n; with n = 2 it waits for a
        // third call and returns that one.
        while (host.calls.size() <= n) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no call after " + host.calls);
            }
            HexUtil.sleep(10);
        }
        return host.calls.get(n);
    }

    private String call(Runnable r) {
        // The count is taken before r runs, so the returned entry is the first call r caused and
        // not one recorded earlier.
        int n = host.calls.size();
        r.run();
        return after(n);
    }

    /** Starts a card read; returns the host's call that follows onWaitingForCardSwipe. */
    private String swipe(int cardType, String amt, String logNo) {
        int n = host.calls.size();
        // startSwiper must answer first with onWaitingForCardSwipe at index n, so the card
        // outcome, such as onTimeout or onNeedInsertICCard, is the entry at n + 1.
        assertEquals("onWaitingForCardSwipe", call(() -> pos.startSwiper(cardType, amt, 30, logNo)));
        return after(n + 1);
    }

    private void connect() {
        assertEquals("onDeviceConnected", call(() -> pos.connectDevice(ReaderLink.ADDRESS, 5000)));
    }

    @SuppressWarnings("unchecked")
    private Map<String, String> map(String name) {
        // Takes the first argument of the latest call with that name and casts it to the key-value
        // map the host receives.
        return (Map<String, String>) host.last(name)[0];
    }

    @Test
    public void scanConnectInfoBatteryAndKeys() {
        // The test sends ACTION_FOUND itself. Idling the looper for 200 ms lets the receiver run
        // and the manager report the device list.
        pos.startScan(null, 100);
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ReaderLink.ADDRESS);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Collections.singletonList(found), host.last("onDeviceListRefresh")[0]);

        connect();
        assertTrue(pos.isConnected());
        call(pos::getDeviceInfo);
        assertEquals("00003103FFFF9876543210SN000123", map("onReturnDeviceInfo").get("KSN"));
        assertEquals("MP60-1.0.0", map("onReturnDeviceInfo").get("APPVERSION"));
        assertEquals("00", map("onReturnDeviceInfo").get("ISTMK"));
        assertEquals("onBatteryElectricity[100%]", call(pos::queryBatteryState));

        byte[] master = HostKeys.fill(0x5A, 16);
        // Forms a 40-digit hex string: the 16 key bytes as 32 digits, then the 4-byte check value
        // from StandInReader.kcv as 8 digits.
        String clearMaster = ByteUtil.toHex(master, 16) + ByteUtil.toHex(StandInReader.kcv(master), 4);
        assertEquals("onUpdateMasterKey[true]", call(() -> pos.updateMainKey(1, clearMaster)));
        // Working keys are given wrapped under the master key just loaded. Here the des slot is
        // null and the update still succeeds.
        String mac = HostKeys.wrapped(master, HostKeys.fill(0x21, 16));
        String pin = HostKeys.wrapped(master, HostKeys.fill(0x43, 16));
        assertEquals("onUpdateWorkingKey[true]", call(() -> pos.updateWorkingKey(mac, null, pin)));
        String des = HostKeys.wrapped(master, HostKeys.fill(0x65, 16)); // the des key goes in and is checked too
        // Keeping the first 32 digits and zeroing the last 8 keeps the wrapped key but spoils its
        // check value. The reader then answers false rather than raising an error code.
        assertEquals("onUpdateWorkingKey[false]", call(() -> pos.updateWorkingKey(mac, des.substring(0, 32) + "00000000", pin)));
        assertEquals("onUpdateWorkingKey[true]", call(() -> pos.updateWorkingKey(mac, des, pin)));
        call(pos::getDeviceInfo);
        // ISTWK reads 01 after a successful working key update, whereas ISTMK read 00 before any
        // master key was loaded.
        assertEquals("01", map("onReturnDeviceInfo").get("ISTWK"));

        String badCheck = clearMaster.substring(0, 32) + "00000000";
        // Bad input fails in two ways. A spoiled check value reaches the reader and yields
        // onUpdateMasterKey[false]. Index 0, index 2 with a 24-digit (12-byte) key, and a
        // shortened MAC key are all refused as onError[107].
        assertEquals("onUpdateMasterKey[false]", call(() -> pos.updateMainKey(1, badCheck)));
        assertEquals("onError[107]", call(() -> pos.updateMainKey(0, clearMaster)));
        assertEquals("onError[107]", call(() -> pos.updateMainKey(2, clearMaster.substring(0, 24))));
        assertEquals("onError[107]", call(() -> pos.updateWorkingKey(mac.substring(0, 24), null, pin)));
    }

    @Test
    public void swipePinMacEncryptionDataQrAndHome() {
        connect();
        // The card is inserted and the PIN typed before startSwiper, so the read can complete
        // without waiting for input.
        reader.insert(new StandInReader.Card(PAN, "2912", "201", "LI/SI", StandInReader.Card.CHIP));
        reader.typePin("123456");
        assertEquals("onWaitingForCardSwipe", call(() -> pos.startSwiper(0, "1500", 30, "000001")));
        // Waits until index 3 exists, past onDeviceConnected at 0 and onWaitingForCardSwipe at 1,
        // so both the detected-card call and the card-info call have arrived.
        after(3);
        assertTrue(host.called("onDetectedCard[0]"));
        Map<String, String> card = map("onReturnCardInfo");
        assertEquals(PAN, card.get("CARDNUMBER"));
        assertEquals("0", card.get("CARDTYPE"));
        assertEquals("2912", card.get("EXPIRED"));

        call(() -> pos.getPinBlock(1, 6));
        // The encrypted PIN block comes back as 16 hex digits (8 bytes), and the MAC as 8
        // characters.
        assertEquals(16, ((String) host.last("onEncryptPin")[0]).length());
        call(() -> pos.calcMac("0102030405060708"));
        assertEquals(8, ((String) host.last("onPinMac")[0]).length());
        call(pos::getEncryptionData);
        Object[] data = host.last("onEncryptionData");
        // onEncryptionData passes its values by position: index 0 is 03, index 1 the reader serial
        // and index 4 the app version. Indexes 2 and 3 are not checked.
        assertEquals("03", data[0]);
        assertEquals("SN000123", data[1]);
        assertEquals("MP60-1.0.0", data[4]);
        assertEquals("onDevQrcode[true]", call(() -> pos.showQRCode("https://pay.example/q/1", 0)));
        // The QR call must have drawn something into the reader's screen buffer, not merely
        // answered true.
        assertTrue(reader.screen.length > 0);
        assertEquals("onBackMposHome[true]", call(pos::backToMposHome));
        assertEquals("onDeviceDisconnected", call(pos::disconnectDevice));
    }

    @Test
    public void swiperWaitsForTheCardOffTheHostsThreadAndCanBeCancelled() {
        connect();
        int n = host.calls.size();
        pos.startSwiper(0, "1500", 5, "000001"); // no card is held to the reader yet
        assertEquals("onWaitingForCardSwipe", after(n));
        pos.cancelSwiper();
        // With no card present, the wait answers at once, and the cancel gives onPressCancelKey as
        // the very next call. This shows startSwiper returned without waiting for a card.
        assertEquals("onPressCancelKey", after(n + 1));
    }

    @Test
    public void failuresReachTheHostAsItsErrorCodes() {
        // Before any connect, calls that need the reader give onError[111]. A malformed address
        // gives onDeviceConnectedFailed instead of an error code.
        assertEquals("onError[111]", call(pos::getDeviceInfo));
        assertEquals("onError[111]", call(() -> pos.startSwiper(0, "1500", 30, "000001")));
        assertEquals("onDeviceConnectedFailed", call(() -> pos.connectDevice("not-an-address", 5000)));

        connect();
        reader.corruptNextReply(); // the device info query fails
        assertEquals("onError[999]", call(pos::getDeviceInfo));
        reader.corruptNextReply();
        assertEquals("onError[999]", call(pos::queryBatteryState));
        // At battery level 1, getPinBlock is refused with onError[100]. Level 5 lets the following
        // reads through.
        reader.battery = 1;
        assertEquals("onError[100]", call(() -> pos.getPinBlock(1, 6)));
        reader.battery = 5;
        reader.timeoutNext();
        // swipe has already checked onWaitingForCardSwipe, so only the outcome that follows it is
        // compared here.
        assertEquals("onTimeout", swipe(0, "1500", "000001"));
        reader.cancelNext();
        assertEquals("onPressCancelKey", swipe(1, "0", "000002"));
        // With the last read cancelled, getPinBlock fails with 106 and getEncryptionData fails
        // with 108.
        assertEquals("onError[106]", call(() -> pos.getPinBlock(1, 6)));
        assertEquals("onError[108]", call(pos::getEncryptionData));

        reader.insert(new StandInReader.Card(PAN, "2912", "201", "LI/SI", StandInReader.Card.MAG));
        // A card given as MAG with service code 201 is not accepted as a stripe read. The host is
        // told to insert it as a chip card.
        assertEquals("onNeedInsertICCard", swipe(0, "1500", "000003"));
    }
}
