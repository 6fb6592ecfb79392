package com.mf.mpos.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.lk.qf.pay.callback.CancelOperateListener;
import com.lk.qf.pay.callback.ConnectListener;
import com.lk.qf.pay.callback.GetCardInfoListener;
import com.lk.qf.pay.callback.GetMPosDateTimeListener;
import com.lk.qf.pay.callback.GetMPosElectricityListener;
import com.lk.qf.pay.callback.GetMPosInfoListener;
import com.lk.qf.pay.callback.GetPinblockListener;
import com.lk.qf.pay.callback.LoadAWorkKeyListener;
import com.mf.mpos.HostKeys;
import com.mf.mpos.Recorder;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.util.HexUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.stream.Collectors;

/** MposAdapter as its host (YLMPOS) calls it, against the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
public class MposAdapterTest {
    private static final String PAN = "6222020200112233";
    private final Recorder host = new Recorder();
    private StandInReader reader;
    private MposAdapter adapter;

    @Before
    public void setUp() {
        // Controller is static, so any link left by another test is dropped before a new reader is
        // attached.
        Controller.disconnectPos();
        reader = ReaderLink.attach(new StandInReader("SN000123"));
        adapter = new MposAdapter(RuntimeEnvironment.getApplication());
    }

    private String lastCall() {
        return host.calls.get(host.calls.size() - 1);
    }

    private void readCard() {
        // Each call makes a new listener proxy, but all of them record into the shared host
        // recorder.
        adapter.a(0, (byte) 0, 0x07, 1, 30, 0, host.of(GetCardInfoListener.class));
    }

    @Test
    public void connectInfoBatteryTimeWorkKeyCardAndPin() {
        adapter.a(ReaderLink.ADDRESS, host.of(ConnectListener.class));
        assertTrue(host.called("onSuccess"));
        assertEquals(0, adapter.checkDeviceReady());
        adapter.a(host.of(GetMPosInfoListener.class));
        assertEquals("softVer=MP60-1.0.0 hardSN=SN000123 clientSN=SN000123 productModel=M60",
                host.last("onSuccess")[0].toString());
        adapter.a(host.of(GetMPosElectricityListener.class));
        assertEquals(5, host.last("onSuccess")[0]);
        adapter.a(host.of(GetMPosDateTimeListener.class));
        assertTrue(((String) host.last("onSuccess")[0]).matches("\\d{14}"));

        String keys = HostKeys.wrapped(HostKeys.FRESH_MASTER, HostKeys.fill(0x33, 16));
        // Three copies of the same wrapped key, each 32 hex digits of cipher followed by an
        // 8-digit check value.
        adapter.a(0, 0, keys + keys + keys, host.of(LoadAWorkKeyListener.class));
        assertEquals("onSuccess", lastCall());
        // Keeps the enciphered key but zeroes its check value, so the load is refused with 2011.
        String badCheck = keys.substring(0, 32) + "00000000";
        adapter.a(0, 0, badCheck + badCheck + badCheck, host.of(LoadAWorkKeyListener.class));
        assertEquals("onError[2011, Incorrect work key]", lastCall());

        reader.insert(new StandInReader.Card(PAN, "2912", "201", "LI/SI", StandInReader.Card.CHIP));
        readCard();
        String card = host.last("onSuccess")[0].toString();
        assertTrue(card, card.startsWith("cardType=1 cardNo=" + PAN + " cardExp=2912"));
        // Track 2 starts with the PAN, D, expiry 2912 and service code 201.
        assertTrue(card, card.contains("track2=" + PAN + "D2912201"));

        reader.typePin("123456");
        adapter.a(0, 0, 16, 12, 30, PAN, host.of(GetPinblockListener.class));
        // The PIN block comes back as 16 hex digits, that is 8 bytes.
        assertEquals(16, ((String) host.last("onSuccess")[0]).length());
    }

    @Test
    public void failuresReachTheHostAsItsErrorCodes() throws InterruptedException {
        // 1 before any connect; the test above shows 0 once connected.
        assertEquals(1, adapter.checkDeviceReady());
        adapter.a("not-an-address", host.of(ConnectListener.class));
        assertEquals("onError[1001, Bluetooth connection error]", lastCall());
        adapter.a(host.of(GetMPosInfoListener.class));
        assertEquals(2001, host.last("onError")[0]);

        adapter.a(ReaderLink.ADDRESS, host.of(ConnectListener.class));
        reader.cancelNext();
        readCard();
        assertEquals("onError[1, User Cancel]", lastCall());
        reader.timeoutNext();
        readCard();
        // A reader timeout on the card read reaches the host as 2005.
        assertEquals("onError[2005, Swipe error]", lastCall());

        reader.cancelPin();
        adapter.a(0, 0, 16, 12, 30, PAN, host.of(GetPinblockListener.class));
        assertEquals("onError[1, User Cancel]", lastCall());
        int before = host.calls.size();
        // No card is held, so the read blocks on its thread until the cancel sent from the test
        // thread reaches it.
        Thread read = new Thread(this::readCard); // no card is held: the read waits for one
        read.start();
        HexUtil.sleep(300);
        adapter.a(host.of(CancelOperateListener.class));
        read.join(3000);
        // The cancel's onSuccess and the read's error come from different threads in either order,
        // so they are sorted before comparing.
        assertEquals(Arrays.asList("onError[1, User Cancel]", "onSuccess"),
                host.calls.subList(before, host.calls.size()).stream().sorted().collect(Collectors.toList()));
    }
}
