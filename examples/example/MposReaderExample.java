/*
 * Uses the reader SDK directly: it attaches a StandInReader holding the card and PIN from the
 * command line, connects a BluetoothController and queries device info and KSN. It then reads the
 * card, computes a MAC and reads the identity, starts a swipe through BaseSwiper and releases the
 * controller. A dynamic proxy prints every ReaderCallback call, so no callback class is written.
 */
package example;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.mf.mpos.command.BluetoothController;
import com.mf.mpos.command.Frame;
import com.mf.mpos.command.ReaderCallback;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TerminalDevice;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.swiper.BaseSwiper;
import com.mf.mpos.pub.swiper.SwiperListener;
import com.mf.mpos.util.HexUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Locale;

/**
 * Plays the host app of the reader SDK against the stand-in reader holding the card named on the
 * command line: pan expiry(YYMM) service-code holder mag|chip|contactless pin amount.
 */
@RunWith(RobolectricTestRunner.class)
public class MposReaderExample {

    public static void main(String[] args) {
        RobolectricMain.run(MposReaderExample.class, args);
    }

    @Test
    public void run() {
        String[] a = RobolectricMain.args();
        if (a.length < 7) {
            System.out.println("usage: pan expiry service-code holder mag|chip|contactless pin amount");
            return;
        }
        StandInReader reader = ReaderLink.attach(new StandInReader("00012345"));
        // The kind is its index in the list plus one: mag is 1, chip 2, contactless 3, and an
        // unknown word gives 0.
        reader.insert(new StandInReader.Card(a[0], a[1], a[2], a[3],
                Arrays.asList("mag", "chip", "contactless").indexOf(a[4].toLowerCase(Locale.ROOT)) + 1));
        reader.typePin(a[5]);

        // The proxy treats every ReaderCallback method alike: it prints the method name and
        // arguments and returns null.
        ReaderCallback callback = (ReaderCallback) Proxy.newProxyInstance(ReaderCallback.class.getClassLoader(),
                new Class<?>[]{ReaderCallback.class}, (p, m, args) -> {
                    System.out.println("  callback " + m.getName() + (args == null ? "" : Arrays.deepToString(args)));
                    return null;
                });
        BluetoothController controller = BluetoothController.getInstance(RuntimeEnvironment.getApplication(), callback);
        // A return of 0 from connectDevice is read as success.
        System.out.println("connect " + ReaderLink.ADDRESS + ": " + (controller.connectDevice(ReaderLink.ADDRESS) == 0 ? "ok" : "failed"));
        DeviceInfoResult info = Controller.queryPosInfo();
        System.out.println("device: model " + info.model + ", firmware " + info.firmware + ", serial " + info.serial
                + ", battery " + info.batteryLevel + "/5");
        System.out.println("KSN: " + controller.reportKsn());

        // Reads the card for the amount in the seventh argument, with four fixed bytes and a 30000
        // timeout; the Frame carries PAN, expiry, track 2, IC data and PIN block.
        Frame card = controller.readCard(0, 1, 1, 1, 0, new byte[]{0x12, 0x34, 0x56, 0x78}, a[6], null, 30000, null);
        System.out.println("readCard: pan " + text(card.pan) + ", expiry " + text(card.expiry) + ", track2 "
                + HexUtil.toHex(card.track2) + ", IC data " + HexUtil.toHex(card.icData) + ", PIN block+random "
                + HexUtil.toHex(card.pinBlock));
        // The MAC input is text built from the PAN and amount: PAN 4000 and amount 100 give the
        // bytes of "PAN=4000;AMT=100".
        System.out.println("MAC: " + text(controller.computeMac(0, 1, null, ("PAN=" + a[0] + ";AMT=" + a[6]).getBytes()).mac));
        System.out.println("identity: " + controller.getDeviceIdentifyInfo());

        BaseSwiper swiper = new BaseSwiper((SwiperListener) message -> System.out.println("  reader says: " + message));
        // The amount is parsed as a long here, so a non-numeric amount throws
        // NumberFormatException.
        String swipe = String.valueOf(swiper.startSwipe(Long.parseLong(a[6]), TerminalDevice.FuncType.FUNC_SALE, 30, false));
        // Runs the tasks posted to the main looper so the SwiperListener messages print before the
        // result.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("startSwipe:\n" + swipe);
        controller.release();
    }

    /**
     * Keeps null fields as null; other bytes are decoded with the platform default charset.
     */
    private static String text(byte[] b) {
        return b == null ? null : new String(b);
    }
}
