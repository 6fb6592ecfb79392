package com.pos.sdk.cardreader;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.utils.PosByteArray;

/** The memory card reader service, as MemoryCardReader calls it. */
interface IPosMemoryCardReader {
    int getStatus();
    boolean isActive(int cardType);
    int open(int slot, inout PosByteArray buffer, IBinder token);
    int close(IBinder token);
    int read(int slot, int country, int doubt, int index, int area, int offset, inout PosByteArray buffer);
    int write(int slot, int country, int doubt, int index, int area, in byte[] data);
    int verify(int slot, int country, int doubt, int index, in byte[] data);
    int update(int slot, int country, int doubt, int index, in byte[] data);
    int readInfo(int slot, int country, int doubt, int index, inout PosByteArray buffer);
    int getVersion();
    int exchange(in byte[] data, inout PosByteArray buffer);
}
