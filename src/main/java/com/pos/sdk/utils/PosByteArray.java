/*
 * Provides a Parcelable holder that pairs a byte array with a length. Only the array crosses a
 * Parcel, and the receiving side, whether through CREATOR or readFromParcel, recomputes length
 * from the array it got, using 0 for null.
 */
package com.pos.sdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

public class PosByteArray implements Parcelable {
    public static final Creator<PosByteArray> CREATOR = new PosByteArrayCreator();
    public byte[] data = null;
    /**
     * length may differ from data.length when set through the two-argument constructor; toString
     * uses it but writeToParcel ignores it, so new PosByteArray(new byte[10], 4) arrives on the
     * far side with length 10.
     */
    public int length = 0;

    static class PosByteArrayCreator implements Creator {
        PosByteArrayCreator() {
        }

        public PosByteArray createFromParcel(Parcel source) {
            return fromParcel(source);
        }

        public PosByteArray[] newArray(int size) {
            return newArrayOf(size);
        }

        public PosByteArray fromParcel(Parcel source) {
            byte[] b = source.createByteArray();
            return new PosByteArray(b, b != null ? b.length : 0);
        }

        public PosByteArray[] newArrayOf(int size) {
            return new PosByteArray[size];
        }
    }

    public PosByteArray() {
        this.length = 0;
        this.data = null;
    }

    public PosByteArray(int size) {
        this.length = size;
        this.data = new byte[this.length];
    }

    public PosByteArray(byte[] array, int len) {
        this.length = len;
        this.data = array;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByteArray(this.data);
    }

    public void readFromParcel(Parcel source) {
        this.data = source.createByteArray();
        if (this.data != null) {
            this.length = this.data.length;
        } else {
            this.length = 0;
        }
    }

    public String toString() {
        return "PosByteArray:" + (("len= " + this.length + ", ") + ("buffer= " + ByteUtils.bytesToHex(this.data, 0, this.length)));
    }
}
