package com.pos.service;

import android.os.IBinder;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.cardreader.PosPsamCardReader;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.TlvReader;

/**
 * Stand-in for the Kozen terminal's PSAM reader service (not the SDK's code): SAM slots 1 and 2,
 * the run's SAM card (interface "psam") in the slot the run names, opened with baud rate (TLV 0x41), voltage (0x42) and flag (0x43), answering APDUs.
 */
public class PsamCardService extends PosPsamCardReader.Stub {
    public static final int VERSION = 1;
    private final ReaderSlot slot;
    private final int cardSlot;
    private int current;
    private long timeout;
    private int rspType;

    public PsamCardService(Card card, int cardSlot) {
        slot = new ReaderSlot("psam", card);
        this.cardSlot = cardSlot;
    }

    private static boolean valid(byte[] param) {
        if (param == null) {
            return true;
        }
        for (TlvReader r = new TlvReader(param); r.isValid(); r.next()) {
            if (r.getTag() < 0x41 || r.getTag() > 0x43) {
                return false;
            }
        }
        return true;
    }

    /** PsamCardReader.getVersion: the reader's version. */
    @Override
    public int getStatus() {
        return VERSION;
    }

    @Override
    public synchronized int open(int slotNo, byte[] param, IBinder token) {
        if ((slotNo != 1 && slotNo != 2) || !valid(param)) {
            return -1;
        }
        int r = slot.open(token);
        if (r == 0) {
            current = slotNo;
        }
        return r;
    }

    @Override
    public int close(IBinder token) {
        return slot.close(token);
    }

    /** PsamCardReader.switchSlot*: moves to the slot with its settings. */
    @Override
    public synchronized int sendCommand(int slotNo, byte[] param) {
        if (!slot.isOpen() || (slotNo != 1 && slotNo != 2) || !valid(param)) {
            return -1;
        }
        current = slotNo;
        return 0;
    }

    private synchronized boolean inSlot() {
        return slot.card() != null && current == cardSlot;
    }

    /** PsamCardReader.detect: 1 when the current slot holds the SAM, else 0. */
    @Override
    public int getVersion() {
        return inSlot() ? 1 : 0;
    }

    @Override
    public int reset() {
        return inSlot() ? 0 : -1;
    }

    @Override
    public CardInfo getInfo() {
        return inSlot() ? slot.info(7) : null;
    }

    @Override
    public synchronized void setTimeout(long millis) {
        timeout = millis;
    }

    @Override
    public synchronized void setSlot(int type) {
        rspType = type;
    }

    /** The response's length (2 bytes) in lcd, the response with its status word in rsp. */
    @Override
    public int transmit(byte[] apdu, PosByteArray lcd, PosByteArray rsp) {
        PosByteArray r = new PosByteArray();
        if (!inSlot() || slot.transmit(apdu, r) != 0) {
            return -1;
        }
        ReaderSlot.put(lcd, ReaderSlot.length(r.data));
        return ReaderSlot.put(rsp, r.data);
    }
}
