package com.pos.sdk.cardreader;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.utils.PosByteArray;

/** The contactless (PICC) reader service, as PiccCardReader calls it. */
interface PosPiccCardReader {
    int open(IBinder token);
    int selectDevice(String type);
    CardInfo getCardInfo();
    int exchangeData(in byte[] send, inout PosByteArray length, inout PosByteArray buffer);
    int readData(in byte[] data, inout PosByteArray buffer);
    int getStatus();
    int setConfig(int type, int time);
    int close(IBinder token);
}
