/*
 * Drives a whole sale through the IMposDevice interface against the reader that AdapterRig sets up
 * from the card kind and PAN on the command line. Each device call answers through a listener that
 * calls heard, which prints and raises a counter, and waitAnswer blocks until that counter moves,
 * so the steps run one after another. The order is connect, device info, three working-key parts,
 * AID and RID loading, card wait, card read, PIN, MAC, the online second pass, then close.
 */
package example;

import static com.mf.mpos.AdapterRig.await;

import android.content.Context;

import com.cnepay.cnepayinterfacelib.*;
import com.dorvafen.reader.ReaderLink;
import com.mf.mpos.AdapterRig;
import com.mf.mpos.HostKeys;
import com.mf.mpos.payment.Mf60Device;
import com.mf.mpos.util.ByteUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the cnepay app: loads Mf60Device as its IMposDevice and runs a sale against the stand-in
 * reader holding the card named on the command line: mag|chip|contactless PAN.
 */
@RunWith(RobolectricTestRunner.class)
public class Mf60DeviceExample {
    /**
     * Count of listener answers so far; waitAnswer waits for it to grow.
     */
    private int answers;

    public static void main(String[] args) {
        RobolectricMain.run(Mf60DeviceExample.class, args);
    }

    private void heard(String what) {
        System.out.println(what);
        answers++;
    }

    private void waitAnswer() {
        // Takes the count as it stands after the call was issued and blocks in AdapterRig.await
        // until a callback raises it.
        int n = answers;
        await(() -> answers > n);
    }

    @Test
    public void run() {
        String[] args = RobolectricMain.args();
        Context context = RuntimeEnvironment.getApplication();
        AdapterRig.reader(ExampleCards.kind(args), ExampleCards.pan(args));
        IMposDevice device = Mf60Device.getInstance(context);
        device.openBluetooth(context);
        device.connect("MP60", ReaderLink.ADDRESS, new ConnectDeviceListener() {
            public void openSucc() { heard("connected"); }
            public void openFail(int code, String msg) { heard("connect failed " + msg); }
        });
        waitAnswer();
        device.fetchDevInfo(new FetchDevInfoListener() {
            public void onSuccess(FetchDevInfo i) { heard("device info: " + i.name + " " + i.mac + ", ksn " + i.ksn + ", hardware " + i.hardwareVer); }
            public void onFailed(int code, String msg) { heard("device info failed " + code); }
        });
        waitAnswer();
        UpdateWorkingKeyListener keys = new UpdateWorkingKeyListener() {
            public void onSuccess() { heard("working key part taken"); }
            public void onError(int code, String msg) { heard("working key error " + code); }
        };
        // The working key goes in three numbered parts, each record built by HostKeys.wrapped over
        // two 16-byte fills, the second varying with the part: for part 2 it is sixteen 0x32
        // bytes.
        for (int part = 1; part <= 3; part++) {
            String record = HostKeys.wrapped(HostKeys.fill(0x11, 16), HostKeys.fill(0x30 + part, 16));
            device.updateWorkingKey(new WorkKeyData(part, ByteUtil.hexToBytes(record)), keys);
            waitAnswer();
        }
        UpdateICPublicKeyListener loaded = new UpdateICPublicKeyListener() {
            public void onSuccess() { heard("loaded"); }
            public void onError(int code, String msg) { heard("load error " + msg); }
        };
        // The AID and RID records are hex strings, and both calls share the loaded listener, so
        // each prints either "loaded" or "load error".
        device.updateAid(new String[]{"9F0607A0000003330101"}, loaded);
        waitAnswer();
        device.updateRid(new String[]{"9F0605A0000003339F220101"}, loaded);
        waitAnswer();

        SwipeCardBean swipe = new SwipeCardBean();
        swipe.supportPayType = 3;
        swipe.amount = "1000";
        swipe.timeout = 10;
        // One-element array so the anonymous listener can hand the card type to the branch below;
        // -1 means no type was reported.
        final int[] type = {-1};
        device.startWaitingCard(swipe, new WaitCardListener() {
            public void onSuccess(int cardType) { type[0] = cardType; heard("card type " + cardType + " (1 stripe, 0 chip, -2 contactless)"); }
            public void onError(int code, String msg) { heard("card error " + msg); }
        });
        waitAnswer();
        ReadICListener cardRead = new ReadICListener() {
            public void onSuccess(CardInfo c) { heard("card " + c.cardNo + " track2 " + c.track2 + " icData " + c.icData); }
            public void onError(int code, String msg) { heard("read error " + msg); }
        };
        // Type 1 (stripe, per the printed legend) is read through readCipher, whose results are
        // forwarded to the same cardRead listener; the other types go through readICData.
        if (type[0] == 1) {
            device.readCipher(new ReadCipherListener() {
                public void onSuccess(CardInfo c) { cardRead.onSuccess(c); }
                public void onError(int code, String msg) { cardRead.onError(code, msg); }
            });
        } else {
            device.readICData(cardRead);
        }
        waitAnswer();
        InputPinBean pin = new InputPinBean();
        pin.timeout = 30;
        // The PIN is tied to the PAN from the command line, not to the card number the read
        // returned.
        pin.cardNum = ExampleCards.pan(args);
        device.inputPin(pin, new InputPinListener() {
            public void onSuccess(CardInfo c) { heard("PIN block " + c.pass); }
            public void onError(int code, String msg) { heard("PIN error " + msg); }
        });
        waitAnswer();
        device.calculateMac("0200000000001000", new CalculateMacListener() {
            public void onSuccess(byte[] mac) { heard("MAC " + new String(mac)); }
            public void onError(int code, String msg) { heard("MAC error " + msg); }
        });
        waitAnswer();
        // The second chip pass gets response code "00" and host data given as hex bytes.
        device.onLineICProcess(new CallbackPBOCData("00", ByteUtil.hexToBytes("8A023030")), new OnLineICProcessListener() {
            public void onSuccess(NotifyPBOCData data) { heard("online processing done"); }
            public void onEorror(int code, String msg) { heard("online processing error " + msg); }
        });
        waitAnswer();
        // No waitAnswer follows, so the test may return before "closed" is printed.
        device.closeDevice(() -> heard("closed"));
    }
}
