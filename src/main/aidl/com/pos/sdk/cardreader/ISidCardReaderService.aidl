package com.pos.sdk.cardreader;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.utils.PosByteArray;

/** The ID card (SID) reader service, as SidCardReader calls it. */
interface ISidCardReaderService {
    int open(IBinder token);
    int detect();
    CardInfo getInfo();
    int transmitCmd(in byte[] data, inout PosByteArray output);
    int transmitRawCmd(in byte[] data, inout PosByteArray output);
    int removeCard(int mode, int timeout);
    int close(IBinder token);
    int setParameters(String params);
    String getParameters();
}
