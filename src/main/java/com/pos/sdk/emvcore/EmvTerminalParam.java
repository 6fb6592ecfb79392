package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Terminal parameters of the EMV kernel that go into a transaction's data beside those of the
 * AID (EmvTransactionData): terminal type (9F35), capabilities (9F33) and additional
 * capabilities (9F40).
 */
public class EmvTerminalParam implements Parcelable {
    /**
     * terminalType is the one-byte value of 9F35. capability and extCapability hold the raw 9F33
     * and 9F40 bytes, which are three and five bytes in EMV.
     */
    public byte terminalType;
    public byte[] capability;
    public byte[] extCapability;

    public EmvTerminalParam() {
    }

    /**
     * Mirrors writeToParcel: one byte first, then the two length-prefixed arrays. Keep both orders
     * in step.
     */
    protected EmvTerminalParam(Parcel in) {
        terminalType = in.readByte();
        capability = in.createByteArray();
        extCapability = in.createByteArray();
    }

    public static final Creator<EmvTerminalParam> CREATOR = new Creator<EmvTerminalParam>() {
        @Override
        public EmvTerminalParam createFromParcel(Parcel in) {
            return new EmvTerminalParam(in);
        }

        @Override
        public EmvTerminalParam[] newArray(int size) {
            return new EmvTerminalParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(terminalType);
        dest.writeByteArray(capability);
        dest.writeByteArray(extCapability);
    }
}
