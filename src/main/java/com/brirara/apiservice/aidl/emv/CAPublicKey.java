/*
 * Carries the fields of a CA public key, each set through its own setter, for writing to a Parcel.
 * The setters keep the arrays they are given rather than copies, so changing an array afterwards
 * changes what is written.
 */
package com.brirara.apiservice.aidl.emv;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An EMV certification authority public key as the EMV service takes it: RID, key index,
 * modulus, exponent, expiry date and checksum.
 */
public class CAPublicKey implements Parcelable {
    private byte[] rid;
    private byte index;
    private byte[] mod;
    private byte[] exp;
    private byte[] expDate;
    private byte[] hash;

    public CAPublicKey() {
    }

    public void setRid(byte[] rid) {
        this.rid = rid;
    }

    public void setIndex(byte index) {
        this.index = index;
    }

    public void setMod(byte[] mod) {
        this.mod = mod;
    }

    public void setExp(byte[] exp) {
        this.exp = exp;
    }

    public void setExpDate(byte[] expDate) {
        this.expDate = expDate;
    }

    public void setHash(byte[] hash) {
        this.hash = hash;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the wire layout: the RID, the one-byte index, then modulus, exponent,
        // expiry date and hash as length-prefixed arrays; whatever reads them must follow the same
        // order.
        dest.writeByteArray(rid);
        dest.writeByte(index);
        dest.writeByteArray(mod);
        dest.writeByteArray(exp);
        dest.writeByteArray(expDate);
        dest.writeByteArray(hash);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
