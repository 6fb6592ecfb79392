package com.pos.sdk.cardreader;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.utils.PosByteArray;

/** The PSAM reader service, as PsamCardReader calls it. */
interface PosPsamCardReader {
    int getStatus();
    int open(int slot, in byte[] param, IBinder token);
    int getVersion();
    int reset();
    CardInfo getInfo();
    void setTimeout(long millis);
    void setSlot(int slot);
    int transmit(in byte[] apdu, inout PosByteArray rapdu, inout PosByteArray status);
    int close(IBinder token);
    int sendCommand(int slot, in byte[] param);
}
