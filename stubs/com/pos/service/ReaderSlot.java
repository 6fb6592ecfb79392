package com.pos.service;

import android.os.IBinder;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.utils.PosByteArray;

/**
 * Part of the Kozen device stand-ins (not the SDK's code): what every card reader service shares.
 * One client at a time holds the reader, named by the token it opened with; the card is the one
 * the run puts to the reader (null: none), seen only when it has the reader's interface.
 */
public class ReaderSlot {
    private final String cardInterface;
    private Card card;
    private IBinder owner;

    public ReaderSlot(String cardInterface, Card card) {
        this.cardInterface = cardInterface;
        this.card = card;
    }

    public synchronized void setCard(Card card) {
        this.card = card;
    }

    /** 0, or -1 while another client holds the reader. */
    public synchronized int open(IBinder token) {
        if (owner != null && owner != token) {
            return -1;
        }
        owner = token;
        return 0;
    }

    /** 0, or -1 when the token does not hold the reader. */
    public synchronized int close(IBinder token) {
        if (owner == null || owner != token) {
            return -1;
        }
        owner = null;
        return 0;
    }

    public synchronized boolean isOpen() {
        return owner != null;
    }

    /** The card, when the reader is open and the card has this reader's interface. */
    public synchronized Card card() {
        return owner != null && card != null && (cardInterface == null || cardInterface.equals(card.cardInterface)) ? card : null;
    }

    /** 1 when there is a card for this reader, 0 when not. */
    public int present() {
        return card() != null ? 1 : 0;
    }

    public CardInfo info(int type) {
        Card c = card();
        if (c == null) {
            return null;
        }
        CardInfo info = new CardInfo();
        info.cardType = type;
        info.serial = c.uid;
        info.atr = c.atr;
        return info;
    }

    /** Sends an APDU to the card: 0 with the response (data and status word), or -1. */
    public int transmit(byte[] apdu, PosByteArray response) {
        Card c = card();
        if (c == null || apdu == null) {
            return -1;
        }
        return put(response, c.transmit(apdu));
    }

    public static int put(PosByteArray out, byte[] value) {
        if (value == null) {
            return -1;
        }
        if (out != null) {
            out.data = value;
            out.length = value.length;
        }
        return 0;
    }

    public static byte[] length(byte[] response) {
        return new byte[]{(byte) (response.length >> 8), (byte) response.length};
    }
}
