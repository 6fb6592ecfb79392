package com.pos.sdk.cardreader;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What a reader reports about the card in its field or slot: the card type, its serial number
 * (UID, or the PAN of a magnetic card) and its answer to reset (ATR or ATS, where the card has one).
 */
public class CardInfo2 implements Parcelable {
    public int cardType;
    public byte[] serial;
    public byte[] atr;

    public CardInfo2() {
    }

    protected CardInfo2(Parcel in) {
        cardType = in.readInt();
        serial = in.createByteArray();
        atr = in.createByteArray();
    }

    public static final Creator<CardInfo2> CREATOR = new Creator<CardInfo2>() {
        @Override
        public CardInfo2 createFromParcel(Parcel in) {
            return new CardInfo2(in);
        }

        @Override
        public CardInfo2[] newArray(int size) {
            return new CardInfo2[size];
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
