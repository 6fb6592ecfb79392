package com.pos.sdk.security;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A key for the security module's key slot index: its usage (HsmManager.USAGE_*), its value and,
 * for a DUKPT key, its key serial number. Lists of entries from the module carry no value.
 */
public class KeyEntry implements Parcelable {
    public int index;
    public int usage;
    public byte[] value;
    /**
     * Null where there is no KSN.
     */
    public byte[] ksn;

    public KeyEntry() {
    }

    /**
     * Order matches writeToParcel: index, usage, value, ksn. A null value or ksn comes back as
     * null, as in entries listed by the module.
     */
    protected KeyEntry(Parcel in) {
        index = in.readInt();
        usage = in.readInt();
        value = in.createByteArray();
        ksn = in.createByteArray();
    }

    public static final Creator<KeyEntry> CREATOR = new Creator<KeyEntry>() {
        @Override
        public KeyEntry createFromParcel(Parcel in) {
            return new KeyEntry(in);
        }

        @Override
        public KeyEntry[] newArray(int size) {
            return new KeyEntry[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(usage);
        dest.writeByteArray(value);
        dest.writeByteArray(ksn);
    }
}
