package com.pos.sdk.cardreader;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.utils.PosByteArray;

/** The contact IC card reader service, as IccCardReader calls it. */
interface PosIccCardReader {
    int open(in byte[] param, IBinder token);
    int getStatus();
    int reset();
    CardInfo getCardInfo();
    void setTimeout(long timeout);
    void setMode(int mode);
    int transceive(in byte[] apdu, inout PosByteArray rapdu, inout PosByteArray status);
    int close(IBinder token);
    int setParameters(in byte[] param);
}
