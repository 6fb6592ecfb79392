package com.mf.mpos;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorvafen.reader.ReaderLink;
import com.dorvafen.reader.StandInReader;
import com.mf.mpos.util.HexUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.function.BooleanSupplier;

/** What the adapters' tests and examples share: the stand-in reader on the link, and the host's waiting. */
public final class AdapterRig {
    public static final String PAN = "6222020200112233";

    private AdapterRig() {}

    /** A reader holding a card of the kind (StandInReader.Card.MAG/CHIP/CONTACTLESS) whose holder types 123456. */
    public static StandInReader reader(int kind, String pan) {
        StandInReader reader = new StandInReader("MP60-0001");
        reader.insert(new StandInReader.Card(pan, "2912", "101", "ZHANG/SAN", kind));
        reader.typePin("123456");
        // Returns what ReaderLink.attach hands back, and that is the instance tests then drive.
        return ReaderLink.attach(reader);
    }

    /** Runs the main looper, where the adapters answer, until done holds. */
    public static void await(BooleanSupplier done) {
        // A 20-second bound, so a missing callback fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer");
            }
            // Adapters post their answers to the main looper, which runs only when idled here. The
            // 5 ms sleep lets reader threads move on between passes.
            shadowOf(Looper.getMainLooper()).idle();
            HexUtil.sleep(5);
        }
    }

    /** The radio's part of a scan: the reader is found. */
    public static void found(Context context) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ReaderLink.ADDRESS);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** The radio's part of turning Bluetooth on: it is on, and says so. */
    public static void turnedOn(Context context) {
        // The state is set before the broadcast, so a receiver that checks the adapter already
        // sees it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
    }

    /** A radio that takes its time to come on, and cannot search while it is not on. */
    @Implements(BluetoothAdapter.class)
    public static class SlowRadio extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean enable() {
            // Stops at TURNING_ON, so isEnabled stays false until turnedOn is called.
            setState(BluetoothAdapter.STATE_TURNING_ON);
            return true;
        }

        @Implementation
        protected boolean startDiscovery() {
            // Discovery fails while the radio is not on.
            return isEnabled() && super.startDiscovery();
        }
    }
}
