package com.pos.sdk.cardreader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a reader reports about the card in its field or slot: the card type, its serial number
 * (UID, or the PAN of a magnetic card) and its answer to reset (ATR or ATS, where the card has one).
 */
public class CardInfo implements Parcelable {
    public int cardType;
    public byte[] serial;
    public byte[] atr;

    public CardInfo() {
    }

    /**
     * Reads in the order writeToParcel writes: cardType, serial, atr. Change both methods together
     * or the fields get mixed up.
     */
    protected CardInfo(Parcel in) {
        cardType = in.readInt();
        // An array written as null is read back as null, so a card without an ATR keeps atr null.
        serial = in.createByteArray();
        atr = in.createByteArray();
    }

    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel in) {
            return new CardInfo(in);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(cardType);
        dest.writeByteArray(serial);
        dest.writeByteArray(atr);
    }
}
