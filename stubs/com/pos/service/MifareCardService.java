package com.pos.service;

import android.os.IBinder;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.cardreader.IPosMifareCardReader;
import com.pos.sdk.utils.ByteUtils;
import com.pos.sdk.utils.PosByteArray;

import java.util.Arrays;

/**
 * Stand-in for the Kozen terminal's Mifare reader service (not the SDK's code): a Mifare Classic
 * card of the run (its blocks from the card file, 16 bytes each). A sector opens with its key A
 * (type 10) or B (type 11) from the sector trailer (FFFFFFFFFFFF when the trailer is not given);
 * value blocks hold value, ~value, value, address, ~address, address, ~address.
 */
public class MifareCardService extends IPosMifareCardReader.Stub {
    public static final int KEY_A = 10;
    public static final int KEY_B = 11;
    private final ReaderSlot slot;
    private int authenticatedSector = -1;
    private int cardType;

    public MifareCardService(Card card) {
        slot = new ReaderSlot("mifare", card);
    }

    public void setCard(Card card) {
        slot.setCard(card);
    }

    @Override
    public synchronized int open(int sak, IBinder token) {
        authenticatedSector = -1;
        return slot.open(token);
    }

    @Override
    public synchronized int close(IBinder token) {
        authenticatedSector = -1;
        return slot.close(token);
    }

    /** MifareCardReader.getVersion: 1 when a card is in the field, else 0. */
    @Override
    public int getVersion() {
        return slot.present();
    }

    @Override
    public CardInfo getInfo() {
        return slot.info(cardType);
    }

    @Override
    public int request(byte[] data, PosByteArray buffer) {
        return slot.transmit(data, buffer);
    }

    private byte[] block(Card c, int block) {
        byte[] b = c.blocks.get(block);
        if (b == null && block % 4 == 3) {
            b = ByteUtils.hexToBytes("FFFFFFFFFFFFFF078069FFFFFFFFFFFF");
        }
        return b != null ? b : new byte[16];
    }

    @Override
    public synchronized int auth(int block, int keyType, byte[] key, byte[] uid) {
        Card c = slot.card();
        if (c == null || key == null || (uid != null && !Arrays.equals(uid, c.uid))) {
            return -1;
        }
        byte[] trailer = block(c, block / 4 * 4 + 3);
        int from = keyType == KEY_B ? 10 : 0;
        authenticatedSector = Arrays.equals(Arrays.copyOfRange(trailer, from, from + 6), key) ? block / 4 : -1;
        return authenticatedSector >= 0 ? 0 : -1;
    }

    private Card authorised(int block) {
        Card c = slot.card();
        return c != null && block / 4 == authenticatedSector ? c : null;
    }

    @Override
    public synchronized int read(int slotNo, int block, int type, PosByteArray buffer) {
        Card c = authorised(block);
        return c == null ? -1 : ReaderSlot.put(buffer, Arrays.copyOf(block(c, block), Math.min(16, type > 0 ? type : 16)));
    }

    @Override
    public synchronized int write(int block, int type, byte[] data) {
        Card c = authorised(block);
        if (c == null || data == null || block == 0) {
            return -1;
        }
        c.blocks.put(block, Arrays.copyOf(data, 16));
        return 0;
    }

    /** MifareCardReader.operate: adds value (LE int) to the value block dataBlock. */
    @Override
    public synchronized int transceive(int keyBlock, int operation, int type, int dataBlock, byte[] value) {
        Card c = authorised(dataBlock);
        if (c == null || value == null || value.length != 4) {
            return -1;
        }
        byte[] b = block(c, dataBlock);
        int current = ByteUtils.littleEndianSliceToInt(b, 0, 4);
        if (current != ~ByteUtils.littleEndianSliceToInt(b, 4, 8)) {
            return -1;
        }
        int v = current + ByteUtils.littleEndianToInt(value);
        byte[] nb = new byte[16];
        ByteUtils.putIntLittleEndian(nb, v, 0);
        ByteUtils.putIntLittleEndian(nb, ~v, 4);
        ByteUtils.putIntLittleEndian(nb, v, 8);
        nb[12] = (byte) dataBlock;
        nb[13] = (byte) ~dataBlock;
        nb[14] = (byte) dataBlock;
        nb[15] = (byte) ~dataBlock;
        c.blocks.put(dataBlock, nb);
        return 0;
    }

    /** MifareCardReader.removeCard: ends the session with the card. */
    @Override
    public synchronized int loadKey(int doubt, int keyDouble) {
        authenticatedSector = -1;
        return 0;
    }

    /** MifareCardReader.detectEx: 0 when one of the named devices ("PICC", "ICC") has the card. */
    @Override
    public int setDeviceName(String name) {
        return name != null && name.toUpperCase().contains("PICC") && slot.card() != null ? 0 : -1;
    }

    @Override
    public synchronized int setCardType(int type) {
        cardType = type;
        return 0;
    }
}
