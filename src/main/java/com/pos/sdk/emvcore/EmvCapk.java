/*
 * Carries one CA public key across a Parcel; the parcel constructor must read the fields in the
 * same order writeToParcel writes them: rid, index, modulus, exponent, expiry date.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A certification authority public key of a payment scheme (RID and index) for offline data
 * authentication.
 */
public class EmvCapk implements Parcelable {
    public byte[] rid;
    /**
     * The key index is a single byte, so it is parceled with writeByte rather than as an array.
     */
    public byte index;
    public byte[] modulus;
    public byte[] exponent;
    public byte[] expDate;

    public EmvCapk() {
    }

    protected EmvCapk(Parcel in) {
        // A change to this order must be made in writeToParcel too, or every field after it is
        // read from the wrong position.
        rid = in.createByteArray();
        index = in.readByte();
        modulus = in.createByteArray();
        exponent = in.createByteArray();
        expDate = in.createByteArray();
    }

    public static final Creator<EmvCapk> CREATOR = new Creator<EmvCapk>() {
        @Override
        public EmvCapk createFromParcel(Parcel in) {
            return new EmvCapk(in);
        }

        @Override
        public EmvCapk[] newArray(int size) {
            return new EmvCapk[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(rid);
        dest.writeByte(index);
        dest.writeByteArray(modulus);
        dest.writeByteArray(exponent);
        dest.writeByteArray(expDate);
    }
}
