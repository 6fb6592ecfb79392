package com.dorvafen.reader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import com.mf.mpos.pub.Controller;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.util.UUID;

/** Joins a stand-in reader to the RFCOMM socket Robolectric hands out (its input feeder and output sink). */
public final class ReaderLink {
    public static final String ADDRESS = "00:11:22:33:44:55";

    private ReaderLink() {}

    /**
     * Drops the SDK's link (its state is static and outlives a test), then joins the reader to a
     * fresh socket. Robolectric hands out one socket, which a disconnect closes: attach again to
     * reconnect.
     */
    public static StandInReader attach(StandInReader reader) {
        Controller.disconnectPos();
        // Clears Robolectric's static device state left by earlier tests.
        ShadowBluetoothDevice.reset();
        // Granted up front for the Bluetooth calls below, which need them from Android 12 on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        try {
            BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS)
                    .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            ShadowBluetoothSocket link = Shadow.extract(socket);
            // The sink gets what the SDK writes; the feeder carries the reader's replies back to
            // it.
            reader.start(link.getOutputStreamSink(), link.getInputStreamFeeder());
        } catch (IOException e) {
            // Made unchecked so callers need no throws clause.
            throw new IllegalStateException(e);
        }
        return reader;
    }
}
