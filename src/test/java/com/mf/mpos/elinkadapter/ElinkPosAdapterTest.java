/*
 * Tests the adapter through its host-facing listener interfaces, with a StandInReader from
 * AdapterRig holding a chip card. Each listener adds its result, or an error string, to got. next
 * waits until one more entry exists and returns it, so each step checks the result of the call
 * just made. Tests that talk to the reader must call open first. The search tests instead drive
 * the main looper and found or turned-on broadcasts.
 */
package com.mf.mpos.elinkadapter;

import static com.mf.mpos.AdapterRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Looper;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.elink.sdk.callback.*;
import com.elink.sdk.entity.*;
import com.elink.sdk.enums.YLCardType;
import com.mf.mpos.AdapterRig;
import com.mf.mpos.HostKeys;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.util.HexUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ElinkPosAdapterTest {
    private final List<Object> got = new ArrayList<>();
    /**
     * Sixteen bytes of 0x33 used as the master key. Working keys in the sale test are wrapped
     * under it.
     */
    private final byte[] master = HostKeys.fill(0x33, 16);
    private Context context;
    private ElinkPosAdapter pos;
    private StandInReader reader;

    @Before
    public void setUp() {
        ElinkPosAdapter.instance = null;
        context = RuntimeEnvironment.getApplication();
        // getInstance is called on a throwaway object and its result cast back. With the static
        // instance cleared, it returns a new adapter.
        pos = (ElinkPosAdapter) new ElinkPosAdapter().getInstance(context);
        reader = AdapterRig.reader(StandInReader.Card.CHIP, AdapterRig.PAN);
    }

    @After
    public void tearDown() {
        Controller.disconnectPos();
        reader.powerOff();
    }

    private Object next() {
        // Takes the size before waiting, so it returns the first entry added after the call, at
        // index n.
        int n = got.size();
        await(() -> got.size() > n);
        return got.get(n);
    }

    private void open() {
        YLDeviceBaseInfo info = new YLDeviceBaseInfo();
        info.setDeviceIndentifier(ReaderLink.ADDRESS);
        pos.openDevice(info, new OpenDeviceListener() {
            public void openDeviceSucc() { got.add("open"); }
            public void onError(int code, String msg) { got.add("error"); }
        });
        assertEquals("open", next());
    }

    private final LoadMainKeyListener mainKey = new LoadMainKeyListener() {
        public void onLoadMasterKeySucc() { got.add("master ok"); }
        public void onError(int code, String msg) { got.add("master error " + code); }
    };

    private final WaitingCardListener card = new WaitingCardListener() {
        public void onWaitingCardSucc(YLBackCardData data) { got.add(data); }
        public void onError(int code, String msg) { got.add("card error " + code); }
    };

    @Test
    public void searchReportsTheReaderFound() {
        DeviceSearchListener listener = new DeviceSearchListener() {
            public void discoverOneDevice(YLDeviceBaseInfo info) { got.add(info.getDeviceIndentifier()); }
            public void discoverComplete() { got.add("complete"); }
        };
        // Three searches start and one stops. After 2 s the two 1000 ms timers have passed, yet
        // the device found after that is still reported. discoverComplete comes only after a
        // further 3 s, when the 5000 ms timer of the last search ends at 5 s.
        pos.startSearchDevice(listener, 1000);
        pos.stopSearchDevice(); // the stopped search's timer does not end the next search
        pos.startSearchDevice(listener, 1000);
        pos.startSearchDevice(listener, 5000); // nor does the timer of a search started again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AdapterRig.found(context);
        assertEquals(ReaderLink.ADDRESS, next());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // got must hold exactly these two entries, so no early or repeated complete was reported.
        assertEquals(Arrays.asList(ReaderLink.ADDRESS, "complete"), got);
    }

    @Test
    @Config(shadows = AdapterRig.SlowRadio.class)
    public void searchWithBluetoothOffStartsOnceItIsOn() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is set off before the search starts. Once the turned-on broadcast is sent
        // and the looper idles, discovery must be running.
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        pos.startSearchDevice(new DeviceSearchListener() {
            public void discoverOneDevice(YLDeviceBaseInfo info) { got.add(info.getDeviceIndentifier()); }
            public void discoverComplete() { got.add("complete"); }
        }, 5000);
        AdapterRig.turnedOn(context);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isDiscovering());
    }

    @Test
    public void saleRunsThroughTheHostsCalls() {
        open();
        pos.getDeviceInfo(new GetDeviceInfoListener() {
            public void onGetDeviceInfoSucc(YLDeviceInfo info) { got.add(info.userSoftVer + " " + info.hardwareSN); }
            public void onError(int code, String msg) { got.add("error"); }
        });
        // The user software version and the hardware serial, joined by a space.
        assertEquals("MP60-1.0.0 MP60-0001", next());
        pos.getDateTime(dateTime -> got.add(dateTime));
        assertTrue(((String) next()).matches("\\d{14}"));

        // The master key in hex, followed by its 4-byte check value. The reader accepts it.
        pos.loadMainKey(HexUtil.toHex(master) + HexUtil.toHex(StandInReader.kcv(master)), mainKey);
        assertEquals("master ok", next());
        // Three working keys, filled with 0x41, 0x42 and 0x43, each wrapped under the master key
        // loaded above.
        pos.loadWorkKey(new YLKeyData(HostKeys.wrapped(master, HostKeys.fill(0x41, 16)),
                HostKeys.wrapped(master, HostKeys.fill(0x42, 16)), HostKeys.wrapped(master, HostKeys.fill(0x43, 16))),
                new LoadWorkKeyListener() {
                    public void onLoadWorkKeySucc() { got.add("work ok"); }
                    public void onError(int code, String msg) { got.add("error"); }
                });
        assertEquals("work ok", next());

        pos.waitForCard(new YLSwipCardInfo(10, "1000"), card);
        YLBackCardData data = (YLBackCardData) next();
        // The chip card from setUp is read as ICC, with the PAN and expiry given to AdapterRig.
        assertEquals(YLCardType.ICC, data.ylCardType);
        assertEquals(AdapterRig.PAN, data.emvProgressData.ylPan);
        assertEquals("2912", data.emvProgressData.cardExpired);

        pos.inputPin(new YLInputPin(30, AdapterRig.PAN), new InputPinListener() {
            public void onInputPinSucc(byte[] pinBlock) { got.add(pinBlock); }
            public void onError(int code, String msg) { got.add("error"); }
        });
        // Both the PIN block and the MAC come back as 8 bytes.
        assertEquals(8, ((byte[]) next()).length);
        pos.calcMac("0200 000000001000", new CalcMacListener() {
            public void onCalcMacSucc(byte[] mac) { got.add(mac); }
            public void onError(int code, String msg) { got.add("error"); }
        });
        assertEquals(8, ((byte[]) next()).length);
    }

    @Test
    public void failedKeyCheckAndCancelledCardAreReported() {
        open();
        // Zeros in place of the check value make the master key load fail with code -1.
        pos.loadMainKey(HexUtil.toHex(master) + "00000000", mainKey);
        assertEquals("master error -1", next());
        // cancelNext affects only the next card wait. That wait fails with code 1, and the wait
        // after it reads the card.
        reader.cancelNext();
        pos.waitForCard(new YLSwipCardInfo(10, "1000"), card);
        assertEquals("card error 1", next());
        pos.waitForCard(new YLSwipCardInfo(10, "1000"), card);
        assertTrue(next() instanceof YLBackCardData);
    }
}
