/*
 * Tests MposBluetoothManager and its ConnectionManager against a StandInReader built by
 * AdapterRig. Each PosEventListener callback is recorded as a short string in got. connect builds
 * a reader holding a given kind of card, connects to it and waits for the printer-ready callback.
 * The tests then start transactions and poll with await for status, message, progress or error
 * entries. The list is copy-on-write because callbacks may add to it from other threads while
 * await reads it.
 */
package com.mf.mpos.bluetooth2;

import static com.mf.mpos.AdapterRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.mf.mpos.AdapterRig;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TerminalDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MposBluetoothManagerTest {
    /**
     * Sixteen zero digits, passed by sale as both key arguments of startCardTransaction.
     */
    private static final String KEY = "0000000000000000";
    private final List<String> got = new CopyOnWriteArrayList<>();
    private Context context;
    private MposBluetoothManager manager;
    private StandInReader reader;
    /**
     * Volatile so that the test thread sees the message written by a callback thread once await
     * has seen the matching entry.
     */
    private volatile String shown;

    private final PosEventListener listener = new PosEventListener() {
        public void onConnectStart() { got.add("connectStart"); }
        public void onConnectSuccess() { got.add("connectSuccess"); }
        public void onConnectFail() { got.add("connectFail"); }
        // Only the first 4 characters of the message are recorded, for example "message FC00", so
        // tests can match a frame's leading code. The full text stays in shown.
        public void showMessage(String title, String message) { got.add("message " + message.substring(0, 4)); shown = message; }
        public void onStatusChanged(int status) { got.add("status " + status); }
        public void onError(String msg) { got.add("error " + msg); }
        public void onProgress(int value, String msg) { got.add("progress " + value); }
        public void onDeviceFound(BluetoothDevice device) { got.add("found " + device.getAddress()); }
        public void onPrinterReady() { got.add("ready"); }
        public void onPrinterBusy() { got.add("busy"); }
        public void onPrinterDone() { got.add("done"); }
        public void onPrinterError() { got.add("printerError"); }
    };

    @Before
    public void setUp() {
        // Clearing the static instance makes getInstance build a manager bound to this test's
        // listener.
        MposBluetoothManager.instance = null;
        context = RuntimeEnvironment.getApplication();
        manager = MposBluetoothManager.getInstance(context, listener);
    }

    @After
    public void tearDown() {
        Controller.disconnectPos();
        // reader stays null in a test that never builds one, such as the ConnectionManager test.
        if (reader != null) {
            reader.powerOff();
        }
    }

    private void connect(int kind) {
        reader = AdapterRig.reader(kind, AdapterRig.PAN);
        manager.connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ReaderLink.ADDRESS), false);
        // The wait is for onPrinterReady, not connectSuccess.
        await(() -> got.contains("ready"));
    }

    private void sale() {
        manager.startCardTransaction(KEY, KEY, 1000.0, TerminalDevice.FuncType.FUNC_SALE, 5);
    }

    @Test
    public void scanReportsTheReader() {
        reader = AdapterRig.reader(StandInReader.Card.CHIP, AdapterRig.PAN);
        assertEquals(1, manager.startScan());
        AdapterRig.found(context);
        await(() -> got.contains("found " + ReaderLink.ADDRESS));
    }

    @Test
    public void connectConfigureAndReadAChipCard() {
        connect(StandInReader.Card.CHIP);
        // Right after connect, the terminal info reports status 100.
        assertEquals(100, manager.getTerminalInfo().status);
        manager.configureTerminal("T0001", "", "");
        await(() -> "T0001".equals(manager.getTerminalInfo().terminalId));

        manager.startCardTransaction("1", "1", 12.34, TerminalDevice.FuncType.FUNC_SALE, 5);
        await(() -> got.contains("status 4") && got.contains("message FC00"));
        assertTrue(shown, shown.startsWith("9F2608", 20)); // the chip data has every tag asked, 9F26 first
        assertTrue(shown, shown.contains("9F0206000000001234")); // the amount in cents
        manager.sendCommand(true, "", new byte[]{(byte) 0x8A, 2, 0x30, 0x30});
        manager.readKsn();
        // The readKsn result is expected through onError, as the hex of the PAN's bytes. The test
        // waits for that exact string.
        await(() -> got.contains("error " + com.mf.mpos.util.HexUtil.toHex(AdapterRig.PAN.getBytes())));
        // Passes only if no "progress 5" entry was recorded during the whole run.
        assertTrue(!got.contains("progress 5"));
    }

    /**
     * Set only by the ConnectionManager test; ping submits callbacks to it.
     */
    private ConnectionManager tasks;

    /** Forwarded by tasks to the target's ping, as the manager forwards its calls. */
    private void ping(Object callback) {
        tasks.submit(callback);
    }

    @Test
    public void aCallbackThatCannotTakeTheResultLeavesTheWorkerFree() {
        // The target object has a ping method that returns nothing.
        tasks = new ConnectionManager(new Object() {
            public void ping() {
            }
        }, context);
        ping(new Object() {
            // This callback's onResult takes a boolean, which ping cannot supply. The next task is
            // submitted only after it.
            public void onResult(boolean ok) { // ping gives no result to pass as a boolean
                got.add("boolean " + ok);
            }
        });
        ping(new ResultCallback() {
            public void onResult(Object result) {
                got.add("next task");
            }
        });
        // The test passes only if the worker goes on to run the second task after the first
        // callback could not be given a result.
        await(() -> got.contains("next task"));
    }

    @Test
    public void stripeCardGivesItsFrame() {
        connect(StandInReader.Card.MAG);
        // A sale on a stripe card yields a message whose first four characters are FF00.
        sale();
        await(() -> got.contains("message FF00"));
    }

    @Test
    public void failedReadIsReportedAndTheNextCallStillRuns() {
        connect(StandInReader.Card.MAG);
        // badReads = 1 makes the first read fail, reported as progress 4. The next sale, with the
        // reader set to cancel, ends in connectFail.
        reader.badReads = 1;
        sale();
        await(() -> got.contains("progress 4"));
        reader.cancelNext();
        sale();
        await(() -> got.contains("connectFail"));
    }
}
