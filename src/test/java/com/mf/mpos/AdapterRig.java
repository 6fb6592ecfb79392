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
        return ReaderLink.attach(reader);
    }

    /** Runs the main looper, where the adapters answer, until done holds. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer");
            }
            shadowOf(Looper.getMainLooper()).idle();
            HexUtil.sleep(5);
        }
    }

    /** The radio's part of a scan: the reader is found. */
    public static void found(Context context) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ReaderLink.ADDRESS);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }
}
