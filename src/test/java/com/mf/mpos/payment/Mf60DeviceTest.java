/*
 * Tests Mf60Device through the host's listener interfaces. Each listener appends a result or an
 * error to got, and next returns the first entry added after a call, so each step reads its own
 * result. setUp clears the static singleton by reflection, opens Bluetooth and builds a reader
 * holding a chip card. connect must succeed before any other call. The tests cover a chip sale end
 * to end, a stripe read, working key parts, replacing AIDs and CA keys, a cancelled wait, and a
 * lost link.
 */
package com.mf.mpos.payment;

import static com.mf.mpos.AdapterRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cnepay.cnepayinterfacelib.*;
import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.mf.mpos.AdapterRig;
import com.mf.mpos.HostKeys;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.util.ByteUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Mf60DeviceTest {
    private final List<Object> got = new ArrayList<>();
    private Mf60Device device;
    private StandInReader reader;

    @Before
    public void setUp() throws Exception {
        // Nulling the static instance makes getInstance return a new device for each test.
        java.lang.reflect.Field instance = Mf60Device.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Context context = RuntimeEnvironment.getApplication();
        device = Mf60Device.getInstance(context);
        device.openBluetooth(context);
        reader = AdapterRig.reader(StandInReader.Card.CHIP, AdapterRig.PAN);
    }

    @After
    public void tearDown() {
        Controller.disconnectPos();
        reader.powerOff();
    }

    private Object next() {
        int n = got.size();
        await(() -> got.size() > n);
        return got.get(n);
    }

    private void connect() {
        device.connect("MP60", ReaderLink.ADDRESS, new ConnectDeviceListener() {
            public void openSucc() { got.add("open"); }
            public void openFail(int code, String msg) { got.add("fail"); }
        });
        assertEquals("open", next());
    }

    private final FetchDevInfoListener info = new FetchDevInfoListener() {
        public void onSuccess(FetchDevInfo i) { got.add(i); }
        public void onFailed(int code, String msg) { got.add("failed " + code); }
    };

    private final WaitCardListener waitCard = new WaitCardListener() {
        public void onSuccess(int type) { got.add(type); }
        public void onError(int code, String msg) { got.add("error " + code); }
    };

    /**
     * Every card wait uses the same request, so only the card the reader holds changes the
     * outcome.
     */
    private SwipeCardBean swipe() {
        SwipeCardBean bean = new SwipeCardBean();
        bean.supportPayType = 1;
        bean.amount = "1000";
        bean.timeout = 5;
        return bean;
    }

    @Test
    public void chipSaleRunsThroughTheHostsCalls() {
        connect();
        device.fetchDevInfo(info);
        FetchDevInfo devInfo = (FetchDevInfo) next();
        // The KSN ends with the reader's hardware serial, and name and mac echo the values given
        // to connect.
        assertEquals("FFFF9876543210MP60-0001", devInfo.ksn);
        assertEquals("H1.0", devInfo.hardwareVer);
        assertEquals("MP60 " + ReaderLink.ADDRESS, devInfo.name + " " + devInfo.mac);

        device.startWaitingCard(swipe(), waitCard);
        // The wait reports 0 for the chip card here, and 1 for the stripe card in the stripe test.
        assertEquals(0, next());
        device.readICData(new ReadICListener() {
            public void onSuccess(CardInfo c) { got.add(c); }
            public void onError(int code, String msg) { got.add("error"); }
        });
        CardInfo card = (CardInfo) next();
        assertEquals(AdapterRig.PAN, card.cardNo);
        assertTrue(card.icData.contains("9F26"));

        InputPinBean pin = new InputPinBean();
        pin.timeout = 30;
        pin.cardNum = AdapterRig.PAN;
        device.inputPin(pin, new InputPinListener() {
            public void onSuccess(CardInfo c) { got.add(c.pass); }
            public void onError(int code, String msg) { got.add("error"); }
        });
        // The PIN block arrives in pass as 16 hex characters, that is, 8 bytes.
        assertEquals(16, ((String) next()).length());

        device.calculateMac("0102030405060708", new CalculateMacListener() {
            public void onSuccess(byte[] mac) { got.add(mac); }
            public void onError(int code, String msg) { got.add("error"); }
        });
        assertEquals(8, ((byte[]) next()).length);

        device.onLineICProcess(new CallbackPBOCData("00", ByteUtil.hexToBytes("8A023030")), new OnLineICProcessListener() {
            public void onSuccess(NotifyPBOCData data) { got.add("online ok"); }
            public void onEorror(int code, String msg) { got.add("error"); }
        });
        assertEquals("online ok", next());
        device.stopPboc(() -> got.add("stopped"));
        assertEquals("stopped", next());
    }

    @Test
    public void stripeCardIsReadByItsTracks() {
        // The stripe card is inserted before connect, with the PAN, expiry 2912 and service code
        // 101.
        reader.insert(new StandInReader.Card(AdapterRig.PAN, "2912", "101", "ZHANG/SAN", StandInReader.Card.MAG));
        connect();
        device.startWaitingCard(swipe(), waitCard);
        assertEquals(1, next());
        device.readCipher(new ReadCipherListener() {
            public void onSuccess(CardInfo c) { got.add(c.track2); }
            public void onError(int code, String msg) { got.add("error"); }
        });
        // The expected track 2 is built from that card's fields: the PAN, D, 2912, 101, then ten
        // zeros.
        assertEquals(AdapterRig.PAN + "D29121010000000000", next());
    }

    @Test
    public void workingKeyLoadsAtItsThirdPartAndAFailedCheckOrLinkIsReported() {
        connect();
        byte[] master = HostKeys.fill(0x11, 16);
        UpdateWorkingKeyListener listener = new UpdateWorkingKeyListener() {
            public void onSuccess() { got.add("ok"); }
            public void onError(int code, String msg) { got.add("error"); }
        };
        // Parts 1 to 3 carry keys filled with 0x31, 0x32 and 0x33, each wrapped under the same
        // master key. Each part must answer ok.
        for (int part = 1; part <= 3; part++) {
            device.updateWorkingKey(new WorkKeyData(part, ByteUtil.hexToBytes(HostKeys.wrapped(master, HostKeys.fill(0x30 + part, 16)))), listener);
            assertEquals("ok", next());
        }
        byte[] wrong = ByteUtil.hexToBytes(HostKeys.wrapped(master, HostKeys.fill(0x44, 16)));
        // Flipping the low bit of byte 19 of the wrapped record makes the part-3 load report an
        // error.
        wrong[19] ^= 1;
        device.updateWorkingKey(new WorkKeyData(3, wrong), listener);
        assertEquals("error", next());
        reader.corruptNextReply(); // the reader's answer is lost: an error, not silence
        device.updateWorkingKey(new WorkKeyData(3, ByteUtil.hexToBytes(HostKeys.wrapped(master, HostKeys.fill(0x33, 16)))), listener);
        assertEquals("error", next());
    }

    @Test
    public void aidsAndCaKeysReplaceWhatTheReaderHeld() {
        connect();
        // An extra AID is placed in the reader first. After updateAid with two entries the reader
        // holds exactly two, so the earlier one was removed.
        reader.aids.add(new byte[]{1});
        UpdateICPublicKeyListener listener = new UpdateICPublicKeyListener() {
            public void onSuccess() { got.add("ok"); }
            public void onError(int code, String msg) { got.add("error"); }
        };
        device.updateAid(new String[]{"9F0607A0000003330101", "9F0608A000000333010102"}, listener);
        assertEquals("ok", next());
        assertEquals(2, reader.aids.size());
        device.updateRid(new String[]{"9F0605A0000003339F220101"}, listener);
        assertEquals("ok", next());
        // Likewise, after updateRid with one entry the reader holds one CA key.
        assertEquals(1, reader.capks.size());
    }

    @Test
    public void cancelledCardWaitIsReportedAndTheNextWaitWorks() {
        connect();
        reader.cancelNext();
        device.startWaitingCard(swipe(), waitCard);
        // cancelNext makes the first wait fail with -2. The wait after it reads the chip card as
        // 0.
        assertEquals("error -2", next());
        device.startWaitingCard(swipe(), waitCard);
        assertEquals(0, next());
    }

    @Test
    public void lostLinkIsReportedOnceAndCloseIsQuiet() {
        connect();
        device.setDeviceLoseListener(() -> got.add("lost"));
        reader.powerOff();
        device.fetchDevInfo(info);
        // After the reader is powered off, fetchDevInfo must lead to both the lost callback and a
        // failed entry.
        await(() -> got.contains("lost") && got.stream().anyMatch(o -> String.valueOf(o).startsWith("failed")));
        device.closeDevice(() -> got.add("closed"));
        // closeDevice must have reported closed by the time it returns, as the newest entry.
        assertEquals("closed", got.get(got.size() - 1));
        // lost appears exactly once, so closing the device did not report a second loss.
        assertEquals(1, got.stream().filter("lost"::equals).count());
    }
}
