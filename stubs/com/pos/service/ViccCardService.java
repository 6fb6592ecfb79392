/*
 * Emulates an ISO 15693 tag. The quiet state, block locks, AFI, DSFID and their locks are fields
 * of this service, not of the card, so they outlast a card swapped in by setCard, where a real tag
 * keeps them in its own memory. Only the block data belongs to the card.
 */
package com.pos.service;

import android.os.IBinder;

import com.pos.sdk.cardreader.PosViccCardReader;
import com.pos.sdk.utils.PosByteArray;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Kozen terminal's ISO 15693 (vicinity card) reader service (not the SDK's code):
 * the run's tag (interface "vicc") with its 8-byte UID, 4-byte blocks, AFI and DSFID. Commands
 * addressed to another UID, or sent while the tag is quiet, get no answer (-1). Each method
 * answers for the CardReader call that sends it.
 */
public class ViccCardService extends PosViccCardReader.PosViccCardReaderStub {
    /**
     * Every tag here has 28 blocks of 4 bytes, which readInfo reports, whereas real ISO 15693 tags
     * differ in block count and size.
     */
    public static final int BLOCKS = 28;
    private final ReaderSlot slot;
    private final Set<Integer> locked = new HashSet<>();
    private int afi;
    private int dsfid;
    private boolean afiLocked;
    private boolean dsfidLocked;
    private boolean quiet;

    public ViccCardService(Card card) {
        slot = new ReaderSlot("vicc", card);
    }

    public void setCard(Card card) {
        slot.setCard(card);
    }

    @Override
    public int open(IBinder binder) {
        return slot.open(binder);
    }

    @Override
    public int close(IBinder binder) {
        return slot.close(binder);
    }

    private Card tag(byte[] uid) {
        Card c = slot.card();
        return c == null || quiet || (uid != null && !Arrays.equals(uid, c.uid)) ? null : c;
    }

    private byte[] block(Card c, int n) {
        byte[] b = c.blocks.get(n);
        return b != null ? b : new byte[4];
    }

    /** CardReader.inventory: the UID of the tag in the field. */
    @Override
    public synchronized int inventory(int mode, int value, PosByteArray out) {
        Card c = tag(null);
        return c == null ? -1 : ReaderSlot.put(out, c.uid);
    }

    /** CardReader.quiet. */
    @Override
    public synchronized int transmit(int mode, byte[] uid) {
        if (uid == null || tag(uid) == null) {
            return -1;
        }
        quiet = true;
        return 0;
    }

    /** CardReader.select: the tag answers again. */
    @Override
    public synchronized int select(int mode, byte[] uid) {
        Card c = slot.card();
        if (c == null || !Arrays.equals(uid, c.uid)) {
            return -1;
        }
        quiet = false;
        return 0;
    }

    @Override
    public synchronized int reset(int mode, byte[] uid) {
        Card c = slot.card();
        if (c == null || (uid != null && !Arrays.equals(uid, c.uid))) {
            return -1;
        }
        quiet = false;
        return 0;
    }

    /** With flag, each block comes after its security status byte (1 locked). */
    @Override
    public synchronized int readBlocks(int mode, byte[] uid, int block, int count, boolean flag, PosByteArray out) {
        Card c = tag(uid);
        if (c == null || block < 0 || count < 1 || block + count > BLOCKS) {
            return -1;
        }
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        for (int n = block; n < block + count; n++) {
            if (flag) {
                s.write(locked.contains(n) ? 1 : 0);
            }
            s.write(block(c, n), 0, 4);
        }
        return ReaderSlot.put(out, s.toByteArray());
    }

    @Override
    public int readBlock(int mode, byte[] uid, int block, boolean flag, PosByteArray out) {
        return readBlocks(mode, uid, block, 1, flag, out);
    }

    @Override
    public synchronized int writeBlocks(int mode, byte[] uid, int block, int count, byte[] payload) {
        Card c = tag(uid);
        if (c == null || payload == null || payload.length != count * 4 || block < 0 || block + count > BLOCKS) {
            return -1;
        }
        for (int n = block; n < block + count; n++) {
            if (locked.contains(n)) {
                return -1;
            }
        }
        for (int i = 0; i < count; i++) {
            c.blocks.put(block + i, Arrays.copyOfRange(payload, i * 4, i * 4 + 4));
        }
        return 0;
    }

    @Override
    public int writeBlock(int mode, byte[] uid, int block, byte[] payload) {
        return writeBlocks(mode, uid, block, 1, payload);
    }

    /** CardReader.lockBlock. */
    @Override
    public synchronized int authenticate(int mode, byte[] uid, int block) {
        if (tag(uid) == null || block < 0 || block >= BLOCKS) {
            return -1;
        }
        locked.add(block);
        return 0;
    }

    /** CardReader.writeAFI. */
    @Override
    public synchronized int config(int mode, byte[] uid, int value) {
        if (tag(uid) == null || afiLocked) {
            return -1;
        }
        afi = value & 0xFF;
        return 0;
    }

    /** CardReader.lockAFI. */
    @Override
    public synchronized int powerOff(int mode, byte[] uid) {
        if (tag(uid) == null) {
            return -1;
        }
        afiLocked = true;
        return 0;
    }

    /** CardReader.writeDSFID. */
    @Override
    public synchronized int lock(int mode, byte[] uid, int value) {
        if (tag(uid) == null || dsfidLocked) {
            return -1;
        }
        dsfid = value & 0xFF;
        return 0;
    }

    /** CardReader.lockDSFID. */
    @Override
    public synchronized int getStatus(int mode, byte[] uid) {
        if (tag(uid) == null) {
            return -1;
        }
        dsfidLocked = true;
        return 0;
    }

    /** CardReader.getSystemInfo: info flags, UID, DSFID, AFI, block count - 1, block size - 1. */
    @Override
    public synchronized int readInfo(int mode, byte[] uid, PosByteArray out) {
        Card c = tag(uid);
        if (c == null) {
            return -1;
        }
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        s.write(0x07);
        s.write(c.uid, 0, c.uid.length);
        s.write(dsfid);
        s.write(afi);
        s.write(BLOCKS - 1);
        s.write(3);
        return ReaderSlot.put(out, s.toByteArray());
    }

    /** CardReader.getMultiBlockSecurityStatus: one byte per block, 1 locked. */
    @Override
    public synchronized int readBlockData(int mode, byte[] uid, int block, int count, PosByteArray out) {
        if (tag(uid) == null || block < 0 || count < 1 || block + count > BLOCKS) {
            return -1;
        }
        byte[] s = new byte[count];
        for (int i = 0; i < count; i++) {
            s[i] = (byte) (locked.contains(block + i) ? 1 : 0);
        }
        return ReaderSlot.put(out, s);
    }

    /** CardReader.transmitRawCmd: the raw command to the tag. */
    @Override
    public int getSerial(int mode, byte[] data, PosByteArray out) {
        return quiet ? -1 : slot.transmit(data, out);
    }
}
