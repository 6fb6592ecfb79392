package com.pos.service;

import android.os.IBinder;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.cardreader.PosPiccCardReader;
import com.pos.sdk.utils.PosByteArray;

/**
 * Stand-in for the Kozen terminal's contactless (PICC) reader service (not the SDK's code): finds
 * the contactless card the run holds to the reader, of type A or B (card property "piccType",
 * default A), and exchanges APDUs with it.
 */
public class PiccCardService extends PosPiccCardReader.Stub {
    private final ReaderSlot slot;
    private boolean searching;

    public PiccCardService(Card card) {
        slot = new ReaderSlot("contactless", card);
    }

    public void setCard(Card card) {
        slot.setCard(card);
    }

    @Override
    public int open(IBinder token) {
        return slot.open(token);
    }

    @Override
    public int close(IBinder token) {
        return slot.close(token);
    }

    /** PiccCardReader.detectEx: 1 when a card of the type (null: any) is in the field, else 0. */
    @Override
    public synchronized int selectDevice(String type) {
        Card c = slot.card();
        searching = c == null;
        return c != null && (type == null || type.equalsIgnoreCase(c.piccType)) ? 1 : 0;
    }

    @Override
    public CardInfo getCardInfo() {
        return slot.info(4);
    }

    /** The response's length (2 bytes) in length, the response with its status word in buffer. */
    @Override
    public int exchangeData(byte[] send, PosByteArray length, PosByteArray buffer) {
        PosByteArray r = new PosByteArray();
        if (slot.transmit(send, r) != 0) {
            return -1;
        }
        ReaderSlot.put(length, ReaderSlot.length(r.data));
        return ReaderSlot.put(buffer, r.data);
    }

    @Override
    public int readData(byte[] data, PosByteArray buffer) {
        return slot.transmit(data, buffer);
    }

    /** PiccCardReader.getCurrentOperation: 2 card in the field, 1 searching, 0 idle. */
    @Override
    public synchronized int getStatus() {
        return slot.card() != null ? 2 : searching ? 1 : 0;
    }

    /** PiccCardReader.removeCard: stops the search. */
    @Override
    public synchronized int setConfig(int type, int time) {
        searching = false;
        return 0;
    }
}
