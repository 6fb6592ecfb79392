package com.pos.service;

import android.os.IBinder;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.cardreader.PosFelicaCardReader;
import com.pos.sdk.utils.ByteUtils;
import com.pos.sdk.utils.PosByteArray;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Kozen terminal's Felica reader service (not the SDK's code): a Felica card of
 * the run, named by its IDm (the card's uid), with the services of its card file ("services", hex
 * codes) and 16-byte blocks. Blocks are addressed by the two-byte list elements 0x80 | service
 * index, block number.
 */
public class FelicaCardService extends PosFelicaCardReader.Stub {
    private final ReaderSlot slot;
    private String parameters = "";

    public FelicaCardService(Card card) {
        slot = new ReaderSlot("felica", card);
    }

    public void setCard(Card card) {
        slot.setCard(card);
    }

    @Override
    public int openReader(IBinder token) {
        return slot.open(token);
    }

    @Override
    public int closeReader(IBinder token) {
        return slot.close(token);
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

    /** FelicaCardReader.detect: polls for the system code in buffer; 1 when a card answers, else 0. */
    @Override
    public int exchangeData(byte[] buffer, int length, int timeout) {
        return slot.present();
    }

    @Override
    public CardInfo getCardInfo() {
        return slot.info(5);
    }

    private Card card(byte[] idm) {
        Card c = slot.card();
        return c != null && Arrays.equals(c.uid, idm) ? c : null;
    }

    /** FelicaCardReader.requestService: each service's key version, FFFF for one the card lacks. */
    @Override
    public int pollCards(byte[] idm, List<PosByteArray> services, PosByteArray response) {
        Card c = card(idm);
        if (c == null) {
            return -1;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(services.size());
        for (PosByteArray s : services) {
            boolean has = c.services.contains(ByteUtils.bytesToHexString(s.data).toUpperCase());
            out.write(has ? 0 : 0xFF);
            out.write(has ? 0 : 0xFF);
        }
        return ReaderSlot.put(response, out.toByteArray());
    }

    private Integer blockNumber(Card c, List<PosByteArray> services, PosByteArray element) {
        if (element.data == null || element.data.length != 2) {
            return null;
        }
        int index = element.data[0] & 0x0F;
        if (index >= services.size() || !c.services.contains(ByteUtils.bytesToHexString(services.get(index).data).toUpperCase())) {
            return null;
        }
        return element.data[1] & 0xFF;
    }

    /** FelicaCardReader.readNoSecure: the blocks' data, 16 bytes each. */
    @Override
    public int pollCardsFiltered(byte[] idm, List<PosByteArray> services, List<PosByteArray> blocks, PosByteArray response) {
        Card c = card(idm);
        if (c == null) {
            return -1;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (PosByteArray b : blocks) {
            Integer n = blockNumber(c, services, b);
            if (n == null) {
                return -1;
            }
            byte[] data = c.blocks.get(n);
            out.write(data != null ? data : new byte[16], 0, 16);
        }
        return ReaderSlot.put(response, out.toByteArray());
    }

    /** FelicaCardReader.writeNoSecure: writes each content to its block; status flags 00 00. */
    @Override
    public int pollCardsMulti(byte[] idm, List<PosByteArray> services, List<PosByteArray> blocks, List<PosByteArray> contents, PosByteArray response) {
        Card c = card(idm);
        if (c == null || blocks.size() != contents.size()) {
            return -1;
        }
        for (int i = 0; i < blocks.size(); i++) {
            Integer n = blockNumber(c, services, blocks.get(i));
            if (n == null || contents.get(i).data == null) {
                return ReaderSlot.put(response, new byte[]{(byte) 0xFF, (byte) 0xA1});
            }
            c.blocks.put(n, Arrays.copyOf(contents.get(i).data, 16));
        }
        return ReaderSlot.put(response, new byte[2]);
    }

    @Override
    public int readBlockData(byte[] apdu, PosByteArray rapdu) {
        return slot.transmit(apdu, rapdu);
    }

    @Override
    public int writeBlockData(byte[] data, PosByteArray received) {
        return slot.transmit(data, received);
    }

    /** FelicaCardReader.removeCard: 1 while the card is in the field, 0 once it is gone. */
    @Override
    public int getReaderState() {
        return slot.present();
    }
}
