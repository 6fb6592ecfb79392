package com.pos.service;

import android.os.IBinder;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.cardreader.ISidCardReaderService;
import com.pos.sdk.utils.PosByteArray;

/**
 * Stand-in for the Kozen terminal's ID card (SID) reader service (not the SDK's code): the run's
 * identity card (interface "sid") in the field, answering the commands sent to it.
 */
public class SidCardService extends ISidCardReaderService.Stub {
    private final ReaderSlot slot;
    private String parameters = "";

    public SidCardService(Card card) {
        slot = new ReaderSlot("sid", card);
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

    @Override
    public int detect() {
        return slot.present();
    }

    @Override
    public CardInfo getInfo() {
        return slot.info(8);
    }

    @Override
    public int transmitCmd(byte[] data, PosByteArray output) {
        return slot.transmit(data, output);
    }

    @Override
    public int transmitRawCmd(byte[] data, PosByteArray output) {
        return slot.transmit(data, output);
    }

    /** 0 once the card has left the field, 1 while it is still there. */
    @Override
    public int removeCard(int mode, int timeout) {
        return slot.present();
    }

    @Override
    public synchronized int setParameters(String params) {
        parameters = params == null ? "" : params;
        return 0;
    }

    @Override
    public synchronized String getParameters() {
        return parameters;
    }
}
