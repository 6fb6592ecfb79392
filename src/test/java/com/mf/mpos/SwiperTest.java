package com.mf.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TerminalDevice;
import com.mf.mpos.pub.swiper.BaseSwiper;
import com.mf.mpos.pub.swiper.SwipeResult;
import com.mf.mpos.pub.swiper.SwipeStatus;
import com.mf.mpos.swiper.SwiperController;
import com.mf.mpos.swiper.SwiperListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The swiper controller (swiper.SwiperController) and BaseSwiper (pub.swiper) against the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
public class SwiperTest {
    private final Recorder events = new Recorder();
    private StandInReader reader;

    @Before
    public void setUp() {
        reader = ReaderLink.attach(new StandInReader("00012345"));
        Controller.initWithManufacturer(RuntimeEnvironment.getApplication(), TerminalDevice.ConnectType.BLUETOOTH, 25);
    }

    private SwiperController openSwiper() {
        SwiperController swiper = new SwiperController(RuntimeEnvironment.getApplication(), events.of(SwiperListener.class));
        assertTrue(swiper.openDevice(0, ReaderLink.ADDRESS));
        swiper.setTransactionInfo("1200", "", "", TerminalDevice.FuncType.FUNC_SALE);
        return swiper;
    }

    @Test
    public void swiperControllerReadsSerialAndStripeAndChip() {
        SwiperController swiper = openSwiper();
        assertTrue(events.called("onDevicePlugIn"));
        assertEquals("FFFF987654321000012345", swiper.readSerialNumber().replace(" ", ""));
        reader.insert(new StandInReader.Card("6222020200112233", "2912", "101", "LI/SI", StandInReader.Card.MAG));
        swiper.startSwipe(1, new byte[]{1, 2}, new byte[]{3, 4}, 30);
        Object[] r = events.last("onTransactionResult");
        assertEquals("6222020200112233", r[7]);
        assertEquals("2912", r[8]);
        assertEquals(false, r[13]);
        reader.insert(new StandInReader.Card("6222020200445566", "3001", "201", "LI/SI", StandInReader.Card.CHIP));
        swiper.startSwipe(1, new byte[10], new byte[16], 30); // a 10-byte KSN and a 16-byte session key
        r = events.last("onTransactionResult");
        assertEquals("6222020200445566", r[7]);
        assertEquals(true, r[13]);
        assertTrue(((String) r[15]).startsWith("9F270180")); // field 55 in the asked order (9F27 first)
        swiper.checkPin("3030");
        assertEquals(0, events.last("onCardDetected")[0]);
    }

    @Test
    public void startSwipeKeepsTheKeyDataOutOfTheLog() {
        SwiperController swiper = openSwiper();
        reader.insert(new StandInReader.Card("6222020200112233", "2912", "101", "LI/SI", StandInReader.Card.MAG));
        swiper.startSwipe(1, new byte[]{0x5A, 0x3C, 0x7E, 0x19, 0x42, 0x6B}, new byte[16], 30);
        assertTrue(events.called("onTransactionResult"));
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.toUpperCase().contains("5A3C7E19426B"));
        }
    }

    @Test
    public void swiperControllerReportsCancelTimeoutAndOtherKinds() {
        SwiperController swiper = openSwiper();
        reader.cancelNext();
        swiper.startSwipe(1, new byte[2], new byte[2], 30);
        assertTrue(events.called("onUserCancel"));
        reader.timeoutNext();
        swiper.startSwipe(1, new byte[2], new byte[2], 30);
        assertTrue(events.called("onTimeout"));
        reader.badReads = 1;
        swiper.startSwipe(1, new byte[2], new byte[2], 30);
        assertEquals(4, events.last("onError")[0]);
        assertEquals(TerminalDevice.CardKind.CHECKERR.getMessage(), events.last("onError")[1]);
        swiper.closeDevice();
        assertFalse(swiper.isReady());
        assertTrue(events.called("onDevicePlugOut"));
    }

    @Test
    public void m60mReaderRunsTheSaleAndMacsTheResult() {
        reader.model = "M60M-READER-1";
        SwiperController swiper = openSwiper();
        reader.insert(new StandInReader.Card("6222020200112233", "2912", "201", "ZHANG/SAN", StandInReader.Card.CHIP));
        swiper.startSwipe(1, "KSN0001".getBytes(), new byte[]{0x0A, 0x0B}, 30);
        assertTrue(events.called("onReadStart"));
        assertTrue(events.called("onWaitForCard"));
        Object[] r = events.last("onTransactionResult");
        assertEquals("6222020200112233", r[7]);
        assertEquals("1", r[10]); // inserted chip
        assertEquals(16, ((String) r[11]).length());
        reader.insert(new StandInReader.Card("6222020200112233445", "2912", "201", "ZHANG/SAN", StandInReader.Card.CHIP));
        swiper.startSwipe(1, "KSN0001".getBytes(), new byte[]{0x0A, 0x0B}, 30); // an odd-length track 2 is MACed too
        assertEquals("6222020200112233445", events.last("onTransactionResult")[7]);
        reader.insert(new StandInReader.Card("6222020200112233", "2912", "101", "LI/SI", StandInReader.Card.MAG));
        swiper.startSwipe(1, "KSN0001".getBytes(), new byte[]{0x0A, 0x0B}, 30); // a stripe card has no sequence number
        assertEquals("0", events.last("onTransactionResult")[10]);
        reader.cancelNext();
        swiper.startSwipe(1, "KSN0001".getBytes(), new byte[2], 30);
        assertEquals(1, events.last("onError")[0]);
    }

    private BaseSwiper baseSwiper() {
        Controller.connectPos(ReaderLink.ADDRESS);
        return new BaseSwiper(null);
    }

    @Test
    public void baseSwiperChipCardThenOnlineVerify() {
        reader.insert(new StandInReader.Card("6222020200112233445", "2912", "201", "ZHANG/SAN", StandInReader.Card.CHIP));
        BaseSwiper swiper = baseSwiper();
        SwipeResult r = swiper.startSwipe(2500, TerminalDevice.FuncType.FUNC_SALE, 30, false);
        assertEquals(SwipeStatus.NOERROR, r.status);
        assertTrue(r.icCard);
        assertEquals("6222020200112233445", r.pan); // a 19-digit PAN without its BCD pad
        assertEquals("291231", r.expiryDate);
        assertEquals("6222020200112233445D29122010000000000", r.track2);
        assertTrue(r.icDataLength > 0);
        assertTrue(swiper.verifyOnline(true, new byte[]{(byte) 0x8A, 2, 0x30, 0x30}));
        // combined mode reads the tracks in one go (readTrack, BCD)
        r = swiper.startSwipe(2500, TerminalDevice.FuncType.FUNC_SALE, 30, true);
        assertEquals("6222020200112233445", r.pan);
        assertEquals("2912", r.expiryDate);
    }

    @Test
    public void baseSwiperFallbackForceIcAndRetry() {
        StandInReader.Card chip = new StandInReader.Card("6222020200112233", "2912", "201", "ZHANG/SAN", StandInReader.Card.CHIP);
        chip.fallback = true;
        reader.insert(chip);
        BaseSwiper swiper = baseSwiper();
        SwipeResult r = swiper.startSwipe(100, TerminalDevice.FuncType.FUNC_SALE, 30, false);
        assertTrue(r.fallback);
        assertEquals("6222020200112233", r.pan); // read from the stripe
        assertEquals("201", r.serviceCode);

        reader.insert(new StandInReader.Card("6222020200112233", "2912", "201", "ZHANG/SAN", StandInReader.Card.MAG));
        reader.badReads = 2; // two misreads are asked again, then the swipe says "chip card"
        r = swiper.startSwipe(100, TerminalDevice.FuncType.FUNC_SALE, 30, false);
        assertTrue(r.forceIc);
        assertEquals(0, reader.badReads);

        reader.timeoutNext();
        r = swiper.startSwipe(100, TerminalDevice.FuncType.FUNC_SALE, 30, false);
        assertNull(r.pan);
        assertFalse(r.icCard || r.magCard);
    }
}
