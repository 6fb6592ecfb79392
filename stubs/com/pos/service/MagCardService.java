package com.pos.service;

import android.os.IBinder;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.cardreader.PosMagCardReader;

/**
 * Stand-in for the Kozen terminal's magnetic stripe reader service (not the SDK's code): reads
 * the tracks of the card the run swipes (any card with a stripe). Tracks come plain, with the
 * reader's key serial number ([len][track][10][KSN], one up per read) or with the PAN masked.
 */
public class MagCardService extends PosMagCardReader.Stub {
    private final ReaderSlot slot;
    private byte[] ksn = com.pos.sdk.utils.ByteUtils.hexToBytes("FFFF0000000000E00000");

    public MagCardService(Card card) {
        slot = new ReaderSlot(null, card);
    }

    public void setCard(Card card) {
        slot.setCard(card);
    }

    @Override
    public int open(int option, int timeout, int cardType, int flag, byte wkOption, byte[] wkIndex, IBinder token) {
        return slot.open(token);
    }

    @Override
    public int close(IBinder token) {
        return slot.close(token);
    }

    @Override
    public int getStatus() {
        return slot.present();
    }

    @Override
    public CardInfo getCardInfo() {
        CardInfo info = slot.info(1);
        if (info != null) {
            info.serial = slot.card().pan.getBytes();
        }
        return info;
    }

    private String track(int which) {
        Card c = slot.card();
        if (c == null) {
            return null;
        }
        String t = which == 1 ? c.track1 : which == 2 ? c.track2 : which == 3 ? c.track3 : null;
        return t == null || t.isEmpty() ? null : t;
    }

    /** MagCardReader.getTraceData: the track as read. */
    @Override
    public byte[] readTrack1(int which) {
        String t = track(which);
        return t == null ? null : t.getBytes();
    }

    /** MagCardReader.getTraceDataKsn: [len][track][10][KSN]. */
    @Override
    public synchronized byte[] readTrack2(int which) {
        byte[] t = readTrack1(which);
        if (t == null) {
            return null;
        }
        ksn = Dukpt.next(ksn);
        byte[] out = new byte[2 + t.length + ksn.length];
        out[0] = (byte) t.length;
        System.arraycopy(t, 0, out, 1, t.length);
        out[1 + t.length] = (byte) ksn.length;
        System.arraycopy(ksn, 0, out, 2 + t.length, ksn.length);
        return out;
    }

    /** MagCardReader.getTraceMaskData: the PAN shown by its first 6 and last 4 digits. */
    @Override
    public byte[] readTrack3(int which) {
        String t = track(which);
        Card c = slot.card();
        if (t == null) {
            return null;
        }
        String pan = c.pan;
        String masked = pan.substring(0, 6) + pan.substring(6, pan.length() - 4).replaceAll(".", "*") + pan.substring(pan.length() - 4);
        return t.replace(pan, masked).getBytes();
    }
}
