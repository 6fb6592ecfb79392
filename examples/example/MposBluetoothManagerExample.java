/*
 * Scans for, connects to and runs a sale on the reader AdapterRig sets up, through
 * MposBluetoothManager and its PosEventListener. Each event is printed and kept in the list under
 * a label, and the test moves on by awaiting a found device or a label prefix, since events arrive
 * on other threads. Some labels differ from the event names, so waits look for the printed text:
 * "reader" matches both ready and not ready, and "error" is what onProgress prints.
 */
package example;

import static com.mf.mpos.AdapterRig.await;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.mf.mpos.AdapterRig;
import com.mf.mpos.bluetooth2.MposBluetoothManager;
import com.mf.mpos.bluetooth2.PosEventListener;
import com.mf.mpos.pub.TerminalDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays MposBluetoothManager's host: scans, connects to the stand-in reader holding the card named
 * on the command line (mag|chip|contactless PAN), reads it and runs the second GAC.
 */
@RunWith(RobolectricTestRunner.class)
public class MposBluetoothManagerExample {
    /**
     * Set by onDeviceFound on a callback thread and read by the waiting test thread, hence
     * volatile.
     */
    private volatile BluetoothDevice found;
    /**
     * Copy-on-write, so heardStarting can stream the list while callbacks add to it.
     */
    private final java.util.List<String> all = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static void main(String[] args) {
        RobolectricMain.run(MposBluetoothManagerExample.class, args);
    }

    private void heard(String what) {
        System.out.println(what);
        all.add(what);
    }

    /**
     * True once any heard line starts with any of the prefixes; lines heard earlier in the run
     * still count.
     */
    private boolean heardStarting(String... prefixes) {
        return all.stream().anyMatch(s -> java.util.Arrays.stream(prefixes).anyMatch(s::startsWith));
    }

    @Test
    public void run() {
        String[] args = RobolectricMain.args();
        Context context = RuntimeEnvironment.getApplication();
        AdapterRig.reader(ExampleCards.kind(args), ExampleCards.pan(args));
        MposBluetoothManager manager = MposBluetoothManager.getInstance(context, new PosEventListener() {
            public void onConnectStart() { heard("connect start"); }
            public void onConnectSuccess() { heard("connect success"); }
            public void onConnectFail() { heard("cancelled"); }
            public void showMessage(String title, String message) { heard("card data " + title + " frame " + message); }
            public void onStatusChanged(int status) { heard("status " + status); }
            public void onError(String msg) { heard("reported " + msg); }
            public void onProgress(int value, String msg) { heard("error " + value + " " + msg); }
            public void onDeviceFound(BluetoothDevice device) { found = device; heard("found " + device.getAddress()); }
            public void onPrinterReady() { heard("reader ready"); }
            public void onPrinterBusy() { heard("busy"); }
            public void onPrinterDone() { heard("done"); }
            public void onPrinterError() { heard("reader not ready"); }
        });
        manager.startScan();
        // AdapterRig.found makes the scan report the device, and the await holds until
        // onDeviceFound has stored it.
        AdapterRig.found(context);
        await(() -> found != null);
        manager.connectDevice(found, false);
        // Moves on after either "reader ready" or "reader not ready", as both start with "reader".
        await(() -> heardStarting("reader"));
        manager.configureTerminal("T0000001", "", "");
        manager.startCardTransaction("0000000000000000", "0000000000000000", 1000.0, TerminalDevice.FuncType.FUNC_SALE, 10);
        // Waits for status 4, an onProgress report or a connect failure, whichever comes first.
        await(() -> heardStarting("status 4", "error", "cancelled"));
        System.out.println("terminal " + manager.getTerminalInfo().terminalId + ", battery " + manager.getTerminalInfo().status + "%");
        // Sends host data bytes 8A 02 30 30 for the second GAC, then asks for the KSN and waits
        // until onError has reported something.
        manager.sendCommand(true, "", new byte[]{(byte) 0x8A, 2, 0x30, 0x30});
        manager.readKsn();
        await(() -> heardStarting("reported"));
        manager.disconnectDevice();
    }
}
