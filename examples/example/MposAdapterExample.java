/*
 * Runs a host app's call sequence through MposAdapter's overloads named a, each picked by its
 * argument list, against a reader that ExampleHost builds from the command line. Every listener is
 * made by ExampleHost.printing for its interface type, and the calls follow one another with no
 * waiting in this code. The sequence is connect, readiness check, info, battery and clock, work
 * keys, card read, PIN, cancel and disconnect, then the reader is powered off.
 */
package example;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.lk.qf.pay.callback.CancelOperateListener;
import com.lk.qf.pay.callback.ConnectListener;
import com.lk.qf.pay.callback.DisconnectMPosListener;
import com.lk.qf.pay.callback.GetCardInfoListener;
import com.lk.qf.pay.callback.GetMPosDateTimeListener;
import com.lk.qf.pay.callback.GetMPosElectricityListener;
import com.lk.qf.pay.callback.GetMPosInfoListener;
import com.lk.qf.pay.callback.GetPinblockListener;
import com.lk.qf.pay.callback.LoadAWorkKeyListener;
import com.mf.mpos.HostKeys;
import com.mf.mpos.adapter.MposAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Plays the YLMPOS host app: loads MposAdapter and runs its calls against the stand-in reader. */
@RunWith(RobolectricTestRunner.class)
public class MposAdapterExample {

    public static void main(String[] args) {
        RobolectricMain.run(MposAdapterExample.class, args);
    }

    @Test
    public void run() {
        String[] a = RobolectricMain.args();
        // With fewer than seven arguments only the usage text is printed, and no reader is built.
        if (a.length < 7) {
            System.out.println(ExampleHost.USAGE);
            return;
        }
        StandInReader reader = ExampleHost.reader(a);
        MposAdapter pos = MposAdapter.getInstance(RuntimeEnvironment.getApplication());
        System.out.println("connect " + ReaderLink.ADDRESS);
        pos.a(ReaderLink.ADDRESS, ExampleHost.printing(ConnectListener.class));
        System.out.println("checkDeviceReady: " + pos.checkDeviceReady());
        System.out.println("device info, battery, date-time");
        pos.a(ExampleHost.printing(GetMPosInfoListener.class));
        pos.a(ExampleHost.printing(GetMPosElectricityListener.class));
        pos.a(ExampleHost.printing(GetMPosDateTimeListener.class));
        System.out.println("work keys (PIN, MAC, track) under the reader's master key");
        // One wrapped key, made under HostKeys.FRESH_MASTER, is repeated three times to fill the
        // PIN, MAC and track key slots that the log line names.
        String key = HostKeys.wrapped(HostKeys.FRESH_MASTER, HostKeys.fill(0x33, 16));
        pos.a(0, 0, key + key + key, ExampleHost.printing(LoadAWorkKeyListener.class));
        System.out.println("card read: sale, any card, 30 s");
        // A sale card read with a 30-second timeout; the log line calls the 0x07 mask any card.
        pos.a(0, (byte) 0, 0x07, 1, 30, 0, ExampleHost.printing(GetCardInfoListener.class));
        System.out.println("PIN for " + a[0]);
        // The PAN given for the PIN block is the first command-line argument.
        pos.a(0, 0, 16, 12, 30, a[0], ExampleHost.printing(GetPinblockListener.class));
        System.out.println("cancel, disconnect");
        pos.a(ExampleHost.printing(CancelOperateListener.class));
        pos.a(ExampleHost.printing(DisconnectMPosListener.class));
        // The reader is powered off only after the adapter has been told to disconnect.
        reader.powerOff();
    }
}
