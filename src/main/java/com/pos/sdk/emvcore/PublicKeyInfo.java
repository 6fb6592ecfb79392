/*
 * Holds one public key as a Parcelable: its RID, index, modulus, exponent, checksum, algorithm and
 * usage. EmvCoreManager.setPublicKeyInfo sends one to the service, and getPublicKeyInfoList
 * returns a list of them.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

public class PublicKeyInfo implements Parcelable {
    /**
     * These are int constants, so storing one in a byte field needs a cast, for example (byte)
     * ALGORITHM_4.
     */
    public static final int ALGORITHM_1 = 1;
    public static final int ALGORITHM_4 = 4;
    public static final int USAGE_0 = 0;
    public static final int USAGE_1 = 1;
    public byte[] RID;
    public byte keyIndex;
    public byte[] keyModulus;
    public byte[] keyExponent;
    public byte[] keyChecksum;
    public byte keyAlgorithm;
    public byte keyUsage;

    public PublicKeyInfo() {

    }

    /**
     * Reads in writeToParcel's order, with keyIndex, keyAlgorithm and keyUsage as single bytes.
     */
    protected PublicKeyInfo(Parcel in) {
        RID = in.createByteArray();
        keyIndex = in.readByte();
        keyModulus = in.createByteArray();
        keyExponent = in.createByteArray();
        keyChecksum = in.createByteArray();
        keyAlgorithm = in.readByte();
        keyUsage = in.readByte();
    }

    public static final Creator<PublicKeyInfo> CREATOR = new Creator<PublicKeyInfo>() {
        @Override
        public PublicKeyInfo createFromParcel(Parcel in) {
            return new PublicKeyInfo(in);
        }

        @Override
        public PublicKeyInfo[] newArray(int size) {
            return new PublicKeyInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(RID);
        dest.writeByte(keyIndex);
        dest.writeByteArray(keyModulus);
        dest.writeByteArray(keyExponent);
        dest.writeByteArray(keyChecksum);
        dest.writeByte(keyAlgorithm);
        dest.writeByte(keyUsage);
    }
}
