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

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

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

    /** 3DES-ECB with a 16-byte key. */
    public static byte[] des(boolean encrypt, byte[] key, byte[] data) {
        try {
            byte[] k = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A work key record as hosts send it: the key enciphered under the master key, then its check value. */
    public static String workKey(byte[] master, byte[] key) {
        return HexUtil.toHex(des(true, master, key)) + HexUtil.toHex(StandInReader.kcv(key));
    }

    public static byte[] fill(int v) {
        byte[] b = new byte[16];
        Arrays.fill(b, (byte) v);
        return b;
    }
}
