package com.pos.sdk.cardreader;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.utils.PosByteArray;

/** The Mifare reader service, as MifareCardReader calls it. */
interface IPosMifareCardReader {
    int open(int sak, IBinder token);
    int getVersion();
    CardInfo getInfo();
    int request(in byte[] data, inout PosByteArray buffer);
    int auth(int block, int keyType, in byte[] key, in byte[] uid);
    int read(int slot, int block, int type, inout PosByteArray buffer);
    int write(int block, int type, in byte[] data);
    int transceive(int block, int operation, int type, int targetBlock, in byte[] value);
    int loadKey(int doubt, int keyDouble);
    int close(IBinder token);
    int setDeviceName(String name);
    int setCardType(int type);
}
