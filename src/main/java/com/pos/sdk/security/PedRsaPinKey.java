/*
 * Bundles the card's RSA PIN key with the card's challenge for parceling, writing and reading the
 * fields in the order modulus, exponent, card random.
 */
package com.pos.sdk.security;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The card's PIN encipherment public key for offline enciphered PIN: modulus, exponent and the
 * unpredictable number the card gave (GET CHALLENGE).
 */
public class PedRsaPinKey implements Parcelable {
    public byte[] modulus;
    public byte[] exponent;
    public byte[] cardRandom;

    public PedRsaPinKey() {
    }

    /**
     * Keeps the given arrays themselves rather than copies, so later changes to those arrays show
     * through this object.
     */
    public PedRsaPinKey(byte[] modulus, byte[] exponent, byte[] cardRandom) {
        this.modulus = modulus;
        this.exponent = exponent;
        this.cardRandom = cardRandom;
    }

    protected PedRsaPinKey(Parcel in) {
        // createByteArray gives null for an array that was written as null, so null fields survive
        // the round trip.
        modulus = in.createByteArray();
        exponent = in.createByteArray();
        cardRandom = in.createByteArray();
    }

    public static final Creator<PedRsaPinKey> CREATOR = new Creator<PedRsaPinKey>() {
        @Override
        public PedRsaPinKey createFromParcel(Parcel in) {
            return new PedRsaPinKey(in);
        }

        @Override
        public PedRsaPinKey[] newArray(int size) {
            return new PedRsaPinKey[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(modulus);
        dest.writeByteArray(exponent);
        dest.writeByteArray(cardRandom);
    }
}
