/*
 * Carries a key's algorithm code across a Parcel as a single int.
 */
package com.pos.sdk.security;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the security module uses a key: its algorithm (HsmManager.ALGO_TYPE_*).
 */
public class KeyConfig implements Parcelable {
    /**
     * One of HsmManager's ALGO_TYPE_* codes; the default constructor leaves it at 0.
     */
    public int algorithm;

    public KeyConfig() {
    }

    protected KeyConfig(Parcel in) {
        algorithm = in.readInt();
    }

    public static final Creator<KeyConfig> CREATOR = new Creator<KeyConfig>() {
        @Override
        public KeyConfig createFromParcel(Parcel in) {
            return new KeyConfig(in);
        }

        @Override
        public KeyConfig[] newArray(int size) {
            return new KeyConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only value written, matching the single readInt in the parcel constructor.
        dest.writeInt(algorithm);
    }
}
