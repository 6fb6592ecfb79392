package com.pos.sdk.cardreader;

import com.pos.sdk.cardreader.CardInfo;
import com.pos.sdk.utils.PosByteArray;

/** The Felica reader service, as FelicaCardReader calls it. */
interface PosFelicaCardReader {
    int openReader(IBinder token);
    int setParameters(String params);
    String getParameters();
    int exchangeData(in byte[] buffer, int length, int timeout);
    CardInfo getCardInfo();
    int pollCards(in byte[] pmm, inout List<PosByteArray> services, inout PosByteArray response);
    int pollCardsFiltered(in byte[] pmm, inout List<PosByteArray> services, inout List<PosByteArray> blocks, inout PosByteArray response);
    int pollCardsMulti(in byte[] pmm, inout List<PosByteArray> services, inout List<PosByteArray> blocks, inout List<PosByteArray> contents, inout PosByteArray response);
    int readBlockData(in byte[] apdu, inout PosByteArray rapdu);
    int writeBlockData(in byte[] data, inout PosByteArray received);
    int getReaderState();
    int closeReader(IBinder token);
}
