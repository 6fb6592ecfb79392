package com.pos.sdk.cardreader;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.utils.PosByteArray;

/** The magnetic stripe reader service, as MagCardReader calls it. */
interface PosMagCardReader {
    int open(int option, int timeout, int cardType, int flag, byte wkOption, in byte[] wkIndex, IBinder token);
    int getStatus();
    CardInfo getCardInfo();
    byte[] readTrack1(int which);
    byte[] readTrack2(int which);
    byte[] readTrack3(int which);
    int close(IBinder token);
}
