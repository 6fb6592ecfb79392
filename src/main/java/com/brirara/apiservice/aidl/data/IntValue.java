/*
 * Holds an int that a getter sets for its caller to read back; writeToParcel sends it as one int
 * and readFromParcel takes it back from the same place, so both must keep this single-field
 * layout.
 */
package com.brirara.apiservice.aidl.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Out-holder of an int that a UDeviceAdmin getter fills.
 */
public class IntValue implements Parcelable {
    private int value;

    public IntValue() {
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }

    public void readFromParcel(Parcel source) {
        value = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
