package com.pos.service;

import android.os.IBinder;

import com.pos.sdk.cardreader.IPosMemoryCardReader;
import com.pos.sdk.utils.PosByteArray;

import java.util.Arrays;

/**
 * Stand-in for the Kozen terminal's memory card reader service (not the SDK's code): a memory
 * card of the run with a programmable security code, in the manner of an SLE4442: reads are free,
 * writes and a new code need the code verified first, and three wrong codes lock the card. The
 * wrappers address data by area (256 bytes each) and offset.
 */
public class MemoryCardService extends IPosMemoryCardReader.Stub {
    private final ReaderSlot slot;
    private int errorCounter = 3;
    private boolean verified;

    public MemoryCardService(Card card) {
        slot = new ReaderSlot("memory", card);
    }

    public void setCard(Card card) {
        slot.setCard(card);
    }

    @Override
    public int getStatus() {
        return slot.present();
    }

    @Override
    public boolean isActive(int cardType) {
        return slot.present() == 1;
    }

    /** Resets the card; its ATR goes to buffer when one is given. */
    @Override
    public synchronized int open(int slotNo, PosByteArray buffer, IBinder token) {
        int r = slot.open(token);
        verified = false;
        Card c = slot.card();
        if (r == 0 && c != null && buffer != null) {
            ReaderSlot.put(buffer, c.atr);
        }
        return r;
    }

    @Override
    public synchronized int close(IBinder token) {
        verified = false;
        return slot.close(token);
    }

    /** area (country), offset (doubt), length (index). */
    @Override
    public int read(int slotNo, int area, int offset, int length, int a, int o, PosByteArray buffer) {
        Card c = slot.card();
        int from = area * 256 + offset;
        if (c == null || from < 0 || length < 0 || from + length > c.memory.length) {
            return -1;
        }
        return ReaderSlot.put(buffer, Arrays.copyOfRange(c.memory, from, from + length));
    }

    @Override
    public synchronized int write(int slotNo, int area, int offset, int index, int a, byte[] data) {
        Card c = slot.card();
        int from = area * 256 + offset;
        if (c == null || !verified || data == null || from < 0 || from + data.length > c.memory.length) {
            return -1;
        }
        System.arraycopy(data, 0, c.memory, from, data.length);
        return 0;
    }

    /** Presents the security code: 0, or the number of tries left as a negative number. */
    @Override
    public synchronized int verify(int slotNo, int keyType, int area, int offset, byte[] data) {
        Card c = slot.card();
        if (c == null || errorCounter == 0) {
            return -1;
        }
        verified = Arrays.equals(c.psc, data);
        errorCounter = verified ? 3 : errorCounter - 1;
        return verified ? 0 : -1 - errorCounter;
    }

    /** A new security code, once the old one is verified. */
    @Override
    public synchronized int update(int slotNo, int keyType, int area, int offset, byte[] data) {
        Card c = slot.card();
        if (c == null || !verified || data == null || data.length != c.psc.length) {
            return -1;
        }
        c.psc = data.clone();
        return 0;
    }

    /** The security memory: the error counter, then the code once it is verified (else zeros). */
    @Override
    public synchronized int readInfo(int slotNo, int keyType, int area, int offset, PosByteArray buffer) {
        Card c = slot.card();
        if (c == null) {
            return -1;
        }
        byte[] out = new byte[1 + c.psc.length];
        out[0] = (byte) errorCounter;
        if (verified) {
            System.arraycopy(c.psc, 0, out, 1, c.psc.length);
        }
        return ReaderSlot.put(buffer, out);
    }

    /** MemoryCardReader.getReaderState: 0x01 open, with 0x02 when a card is there. */
    @Override
    public int getVersion() {
        return (slot.isOpen() ? 1 : 0) | (slot.present() << 1);
    }

    @Override
    public int exchange(byte[] data, PosByteArray buffer) {
        return slot.transmit(data, buffer);
    }
}
