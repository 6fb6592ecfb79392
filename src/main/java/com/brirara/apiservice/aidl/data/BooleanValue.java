package com.brirara.apiservice.aidl.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Out-holder of a boolean that a UDeviceAdmin getter fills; travels as an int, 1 or 0.
 */
public class BooleanValue implements Parcelable {
    private boolean value;

    public BooleanValue() {
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only 1 or 0 is ever written.
        dest.writeInt(value ? 1 : 0);
    }

    public void readFromParcel(Parcel source) {
        // Any value other than 0 reads back as true. The read must stay in step with
        // writeToParcel.
        value = source.readInt() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
