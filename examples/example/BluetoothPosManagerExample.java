/*
 * Drives BluetoothPosManager through a full session against the reader built from the seven
 * command-line arguments. Each call goes through ExampleHost.await, which makes the call and then
 * pumps the main looper until the printing listener reports something or 20 s pass, so the steps
 * run one after another. After scan, connect and device queries, a master key is loaded, then
 * working keys wrapped under it, followed by a sale, PIN, MAC, encrypted data, a QR code and
 * disconnect.
 */
package example;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.mf.mpos.HostKeys;
import com.mf.mpos.bluetooth.BluetoothPosManager;
import com.mf.mpos.util.ByteUtil;
import com.yeepay.mpos.money.manager.PosManagerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the yeepay host app: loads BluetoothPosManager and runs its calls against the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothPosManagerExample {

    public static void main(String[] args) {
        RobolectricMain.run(BluetoothPosManagerExample.class, args);
    }

    @Test
    public void run() {
        String[] a = RobolectricMain.args();
        // a[0] is the PAN and a[6] the amount; the other fields are read by ExampleHost.reader.
        if (a.length < 7) {
            System.out.println(ExampleHost.USAGE);
            return;
        }
        StandInReader reader = ExampleHost.reader(a);
        BluetoothPosManager pos = BluetoothPosManager.getInstance(RuntimeEnvironment.getApplication());
        pos.setListener(ExampleHost.printing(PosManagerListener.class));
        ExampleHost.await("startScan (1 s)", () -> {
            pos.startScan(null, 1000);
            // Discovery is announced inside the call, after startScan, so the scan is already
            // running when the reader appears.
            ExampleHost.discover();
        });
        ExampleHost.await("connectDevice " + ReaderLink.ADDRESS, () -> pos.connectDevice(ReaderLink.ADDRESS, 10000));
        ExampleHost.await("getDeviceInfo", pos::getDeviceInfo);
        ExampleHost.await("queryBatteryState", pos::queryBatteryState);

        byte[] master = HostKeys.fill(0x5A, 16);
        // The 16-byte master key (all 0x5A) is sent as hex followed by the hex of its check value
        // from StandInReader.kcv.
        ExampleHost.await("updateMainKey", () -> pos.updateMainKey(1,
                ByteUtil.toHex(master, 16) + ByteUtil.toHex(StandInReader.kcv(master), 4)));
        // Both working keys are wrapped under the master loaded just before; the middle key is
        // passed as null.
        ExampleHost.await("updateWorkingKey", () -> pos.updateWorkingKey(
                HostKeys.wrapped(master, HostKeys.fill(0x21, 16)), null, HostKeys.wrapped(master, HostKeys.fill(0x43, 16))));

        ExampleHost.await("startSwiper: sale of " + a[6], () -> pos.startSwiper(0, a[6], 30, "000001"));
        ExampleHost.await("getPinBlock", () -> pos.getPinBlock(1, 6));
        ExampleHost.await("calcMac", () -> pos.calcMac(ByteUtil.toHex(("PAN=" + a[0] + ";AMT=" + a[6]).getBytes(), 20)));
        ExampleHost.await("getEncryptionData", pos::getEncryptionData);
        ExampleHost.await("showQRCode", () -> pos.showQRCode("https://pay.example/q/" + a[6], 0));
        ExampleHost.await("backToMposHome", pos::backToMposHome);
        ExampleHost.await("disconnectDevice", pos::disconnectDevice);
        // The reader is powered off only after the manager has disconnected.
        reader.powerOff();
    }
}
