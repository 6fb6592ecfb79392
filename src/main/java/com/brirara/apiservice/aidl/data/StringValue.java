/*
 * Holds a string that a getter fills for its caller; it crosses a Parcel as one string written by
 * writeToParcel and read back by readFromParcel, so a null value also makes the trip.
 */
package com.brirara.apiservice.aidl.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Out-holder of a string that a UDeviceAdmin getter fills.
 */
public class StringValue implements Parcelable {
    private String value;

    public StringValue() {
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public void readFromParcel(Parcel source) {
        value = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
