package com.pos.service;

import android.os.IBinder;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.cardreader.PosIccCardReader;
import com.pos.sdk.utils.PosByteArray;
import com.pos.sdk.utils.TlvReader;

/**
 * Stand-in for the Kozen terminal's contact IC card reader service (not the SDK's code): powers
 * the inserted chip card with the baud rate (TLV 0x41) and voltage (0x42) it is opened with and
 * exchanges APDUs with it.
 */
public class IccCardService extends PosIccCardReader.Stub {
    private final ReaderSlot slot;
    private int baudrate = 17;
    private int voltage;
    private boolean powered;
    private long timeout;
    private int mode;

    public IccCardService(Card card) {
        slot = new ReaderSlot("contact", card);
    }

    public void setCard(Card card) {
        slot.setCard(card);
    }

    /** Flag byte, then TLVs; -1 for an unknown tag. */
    private int settings(byte[] param) {
        if (param == null || param.length == 0) {
            return -1;
        }
        if (param.length == 1) {
            return 0;
        }
        for (TlvReader r = new TlvReader(param, 1, param.length - 1); r.isValid(); r.next()) {
            if (r.getTag() == 0x41) {
                baudrate = r.getData()[0];
            } else if (r.getTag() == 0x42) {
                voltage = r.getData()[0];
            } else {
                return -1;
            }
        }
        return 0;
    }

    public synchronized int baudrate() {
        return baudrate;
    }

    public synchronized int voltage() {
        return voltage;
    }

    @Override
    public synchronized int open(byte[] param, IBinder token) {
        if (settings(param) != 0) {
            return -1;
        }
        powered = false;
        return slot.open(token);
    }

    @Override
    public synchronized int close(IBinder token) {
        powered = false;
        return slot.close(token);
    }

    @Override
    public synchronized int setParameters(byte[] param) {
        return settings(param);
    }

    @Override
    public int getStatus() {
        return slot.present();
    }

    /** Powers the card: 0, or -1 when there is none. */
    @Override
    public synchronized int reset() {
        powered = slot.card() != null;
        return powered ? 0 : -1;
    }

    @Override
    public CardInfo getCardInfo() {
        return slot.info(2);
    }

    @Override
    public synchronized void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public synchronized void setMode(int mode) {
        this.mode = mode;
    }

    /** The response data in rapdu and SW1 SW2 in status; the card is powered first if needed. */
    @Override
    public synchronized int transceive(byte[] apdu, PosByteArray rapdu, PosByteArray status) {
        if (!powered && reset() != 0) {
            return -1;
        }
        PosByteArray r = new PosByteArray();
        if (slot.transmit(apdu, r) != 0) {
            return -1;
        }
        ReaderSlot.put(rapdu, java.util.Arrays.copyOf(r.data, r.length - 2));
        return ReaderSlot.put(status, java.util.Arrays.copyOfRange(r.data, r.length - 2, r.length));
    }
}
