/*
 * Drives ElinkPosAdapter through the YLBasePos interface as the elink app would, against a reader
 * holding the card chosen by ExampleCards. Every call is followed by waitAnswer, which records the
 * answer count and waits until a listener has called heard again. This keeps the steps strictly in
 * order: search, open, device info, time, master key, work keys, card, PIN, MAC, close. The device
 * found during search is kept in a field and used to open the reader.
 */
package example;

import static com.mf.mpos.AdapterRig.await;

import android.content.Context;

import com.dorvafen.reader.StandInReader;
import com.elink.sdk.YLBasePos;
import com.elink.sdk.callback.*;
import com.elink.sdk.entity.*;
import com.mf.mpos.AdapterRig;
import com.mf.mpos.HostKeys;
import com.mf.mpos.elinkadapter.ElinkPosAdapter;
import com.mf.mpos.util.HexUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the elink app: loads ElinkPosAdapter as its YLBasePos, searches, opens the stand-in
 * reader holding the card named on the command line (mag|chip|contactless PAN) and runs a sale.
 */
@RunWith(RobolectricTestRunner.class)
public class ElinkPosAdapterExample {
    /**
     * Counts every listener answer; waitAnswer compares against it, and heard is the only thing
     * that raises it.
     */
    private int answers;
    /**
     * Set by the search listener and passed to openDevice; it stays null if no device is found.
     */
    private YLDeviceBaseInfo found;

    public static void main(String[] args) {
        RobolectricMain.run(ElinkPosAdapterExample.class, args);
    }

    private void heard(String what) {
        System.out.println(what);
        answers++;
    }

    private void waitAnswer() {
        // The count is taken after the call was made. An answer that arrives before this line
        // makes the wait hang until AdapterRig.await gives up.
        int n = answers;
        await(() -> answers > n);
    }

    @Test
    public void run() {
        String[] args = RobolectricMain.args();
        Context context = RuntimeEnvironment.getApplication();
        AdapterRig.reader(ExampleCards.kind(args), ExampleCards.pan(args));
        YLBasePos pos = new ElinkPosAdapter().getInstance(context);
        pos.startSearchDevice(new DeviceSearchListener() {
            public void discoverOneDevice(YLDeviceBaseInfo info) { found = info; heard("found " + info.deviceName + " " + info.getDeviceIndentifier()); }
            public void discoverComplete() { }
        }, 5000);
        // The device is announced only after the search has started, so the search listener is in
        // place to hear it.
        AdapterRig.found(context);
        waitAnswer();
        pos.stopSearchDevice();
        pos.openDevice(found, new OpenDeviceListener() {
            public void openDeviceSucc() { heard("opened"); }
            public void onError(int code, String msg) { heard("open error " + msg); }
        });
        waitAnswer();
        pos.getDeviceInfo(new GetDeviceInfoListener() {
            public void onGetDeviceInfoSucc(YLDeviceInfo i) { heard("device " + i.deviceModel + " software " + i.userSoftVer + " sn " + i.hardwareSN); }
            public void onError(int code, String msg) { heard("info error " + msg); }
        });
        waitAnswer();
        pos.getDateTime(dateTime -> heard("reader time " + dateTime));
        waitAnswer();
        byte[] master = HostKeys.fill(0x33, 16);
        // The master key (16 bytes of 0x33) is sent as hex followed by the hex of its check value.
        pos.loadMainKey(HexUtil.toHex(master) + HexUtil.toHex(StandInReader.kcv(master)), new LoadMainKeyListener() {
            public void onLoadMasterKeySucc() { heard("master key loaded"); }
            public void onError(int code, String msg) { heard("master key error " + msg); }
        });
        waitAnswer();
        // The three work keys are each wrapped under the master key loaded in the step before.
        pos.loadWorkKey(new YLKeyData(HostKeys.wrapped(master, HostKeys.fill(0x41, 16)), HostKeys.wrapped(master, HostKeys.fill(0x42, 16)),
                HostKeys.wrapped(master, HostKeys.fill(0x43, 16))), new LoadWorkKeyListener() {
            public void onLoadWorkKeySucc() { heard("work keys loaded"); }
            public void onError(int code, String msg) { heard("work key error " + msg); }
        });
        waitAnswer();
        pos.waitForCard(new YLSwipCardInfo(10, "1000"), new WaitingCardListener() {
            public void onWaitingCardSucc(YLBackCardData d) {
                heard("card " + d.ylCardType + " pan " + d.emvProgressData.ylPan + " expiry " + d.emvProgressData.cardExpired
                        + " track2 " + d.trackDataInfo.secondTrack + " tlv " + d.emvProgressData.tlv);
            }
            public void onError(int code, String msg) { heard("card error " + msg); }
        });
        waitAnswer();
        // The PIN entry gets the same PAN that the reader was given in AdapterRig.reader.
        pos.inputPin(new YLInputPin(30, ExampleCards.pan(args)), new InputPinListener() {
            public void onInputPinSucc(byte[] pinBlock) { heard("PIN block " + HexUtil.toHex(pinBlock)); }
            public void onError(int code, String msg) { heard("PIN error " + msg); }
        });
        waitAnswer();
        pos.calcMac("0200000000001000", new CalcMacListener() {
            public void onCalcMacSucc(byte[] mac) { heard("MAC " + new String(mac)); }
            public void onError(int code, String msg) { heard("MAC error " + msg); }
        });
        waitAnswer();
        pos.closeDevice();
    }
}
