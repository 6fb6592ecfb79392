/*
 * Drives LefuApi through a sale against the reader holding the card chosen by ExampleCards. The
 * scan runs on its own thread so this thread can wait for discovery to start, announce the reader,
 * and then wait for the scan to end. After that, each call shares one Printer for its callbacks. A
 * magnetic card reads encrypted tracks, while chip and contactless cards run PBOC and, after PIN
 * and MAC, a second GAC with the online answer.
 */
package example;

import android.content.Context;

import com.mf.mpos.AdapterRig;
import com.mf.mpos.lefu.*;
import com.mf.mpos.util.HexUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays LefuApi's host: scans, connects to the stand-in reader holding the card named on the
 * command line (mag|chip|contactless PAN) and runs a sale with PIN, MAC and second GAC.
 */
@RunWith(RobolectricTestRunner.class)
public class LefuApiExample {
    /**
     * Set by the scan callback and passed to connect; it is null if the scan heard no device.
     */
    private BluetoothDeviceInfo found;

    public static void main(String[] args) {
        RobolectricMain.run(LefuApiExample.class, args);
    }

    private static void heard(String what) {
        System.out.println(what);
    }

    /** Prints whatever a LefuApi callback hears. */
    private static class Printer implements ConnectCallback, InfoCallback, CardCallback, AidCallback, CapkCallback,
            PbocCallback, PinBlockCallback, UcbCallback, EmvReadCallback, TrackCipherCallback, MasterKeyCallback {
        public void onError(int code, String message) { heard("error " + code + " " + message); }
        public void onSuccess() { heard("ok"); }
        public void onInfo(String info) { heard("reader time " + info); }
        public void onCard(CardEntryType type) { heard("card " + type); }
        public void onPboc(PbocResult result) { heard("PBOC data " + HexUtil.toHex(result.data)); }
        public void onPinBlock(byte[] pinBlock) { heard("PIN block " + HexUtil.toHex(pinBlock)); }
        public void onUcb(byte[] data) { heard("MAC " + new String(data)); }
        public void onEmvTlv(EmvTlvData data) { heard("EMV after second GAC " + HexUtil.toHex(data.data)); }
        public void onTrack(String track1, String track2, String track3) { heard("track2 " + track2); }
        public void onVerified() { heard("master key verified"); }
    }

    @Test
    public void run() throws Exception {
        String[] args = RobolectricMain.args();
        Context context = RuntimeEnvironment.getApplication();
        AdapterRig.reader(ExampleCards.kind(args), ExampleCards.pan(args));
        LefuApi api = new LefuApi(context);
        Thread scan = new Thread(() -> api.startScan(new ScanCallback() {
            public void onScanFinished() { heard("scan finished"); }
            public void onDevice(BluetoothDeviceInfo device) { found = device; heard("found " + device.getAddress()); }
        }, true, true, 300));
        scan.start();
        // The reader is announced only once the Bluetooth adapter reports discovering, so the scan
        // is there to hear it.
        AdapterRig.await(() -> android.bluetooth.BluetoothAdapter.getDefaultAdapter().isDiscovering());
        AdapterRig.found(context);
        // Waits for the scan thread to end, so found is set before connect uses it.
        AdapterRig.await(() -> !scan.isAlive());
        Printer printer = new Printer();
        api.connect(found, printer);
        api.getDeviceInfo(printer);
        api.getSystemInfo(new SystemInfoCallback() {
            public void onSystemInfo(SystemInfo info) { heard("model " + info.model + " sn " + info.serialNumber + " firmware " + info.version); }
            public void onError(int code, String message) { heard("error " + message); }
        });
        byte[] key = {1, 2, 3, 4, 5, 6, 7, 8, 8, 7, 6, 5, 4, 3, 2, 1};
        // Builds the 20-byte record: the 16 key bytes, padded by copyOf with 4 zero bytes, which
        // the next line then overwrites with the 4 check-value bytes.
        byte[] record = java.util.Arrays.copyOf(key, 20);
        System.arraycopy(com.dorvafen.reader.StandInReader.kcv(key), 0, record, 16, 4);
        api.verifyMasterKey((byte) 0, record, printer);
        api.loadAid(com.mf.mpos.util.ByteUtil.hexToBytes("9F0607A0000003330101"), printer);
        api.loadCapk(com.mf.mpos.util.ByteUtil.hexToBytes("9F0605A0000003339F220101"), printer);
        api.waitForCard(CardMode.MAGNETIC_IC_CARD, "10000", "1000", 7, printer);
        // A magnetic card has no chip data, so it reads the encrypted tracks; the other kinds run
        // PBOC with forceOnline set.
        if (ExampleCards.kind(args) == com.dorvafen.reader.StandInReader.Card.MAG) {
            api.getTrackCipher(printer);
        } else {
            PbocRequest request = new PbocRequest();
            request.amount = "1000";
            request.otherAmount = "0";
            request.forceOnline = true;
            api.startPboc(request, data -> heard("EMV track2 " + data.getTrack2() + " expiry " + data.getExpireData()), printer);
        }
        api.getEncPinBlockWithInput("PIN", printer);
        api.encryptData("0200000000001000".getBytes(), printer);
        // The second GAC is only for chip and contactless cards; the TLV carries the host's online
        // answer and flag "00".
        if (ExampleCards.kind(args) != com.dorvafen.reader.StandInReader.Card.MAG) {
            EmvRequest online = new EmvRequest();
            online.tlvHex = "8A023030";
            online.flag = "00";
            api.readEmvData(online, printer);
        }
        // Ends the session; stopSession takes its own callback, not the printer.
        api.stopSession(() -> heard("stopped"));
    }
}
