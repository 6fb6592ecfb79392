/*
 * Carries one set of EMV application settings across the binder as a Parcelable: AID, terminal and
 * merchant identifiers, currency codes, limits and percentages, PIN switches, kernel config and
 * TDOL. EmvCoreManager.setTransactionData sends one to the service, and getTransactionDataList
 * brings a list back. Every field is public and mutable, and byte arrays get no length checks
 * here. writeToParcel and the Parcel constructor must list the fields in the same order and with
 * the same types, and CREATOR links the constructor to the platform's unmarshalling.
 */
package com.pos.sdk.emvcore;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 交易数据  Emv 应用信息
 */
public class EmvTransactionData implements Parcelable {
    /**
     * transaction process flag
     */
    public boolean hasEncrypt;
    /**
     * transaction process flag
     */
    public boolean hasAppleSupport;

    /**
     * AID
     */
    public byte[] AID;
    /**
     * Terminal ID
     */
    public byte[] terminalId;
    /**
     * IFD serial number
     */
    public byte[] ifdSerialNumber;
    /**
     * Terminal country code
     */
    public byte[] terminalCountryCode;
    /**
     * Merchant category code
     */
    public byte[] merchantCategoryCode;
    /**
     * Merchant ID
     */
    public byte[] merchantId;
    /**
     * Transaction currency code
     */
    public byte[] transCurrencyCode;
    /**
     * Transaction currency exponent
     */
    public byte[] transCurrencyExp;
    /**
     * Terminal floor limit
     */
    public int floorLimit;
    /**
     * Threshold value
     */
    public int thresholdValue;
    /**
     * Maximum target percentage
     */
    public int maxTargetPercent;
    /**
     * Target percentage
     */
    public int targetPercent;
    /**
     * Default down limit(for atm scene)
     */
    public int defaultDownLimit;
    /**
     * nfc offline random pin
     */
    public int nfcOfflineRandomPin;
    /**
     * nfc offline not random pin
     */
    public int nfcOfflineNotRandomPin;
    /**
     * nfc online random pin
     */
    public int nfcOnlineRandomPin;
    /**
     * transaction type
     */
    public byte[] transType;
    /**
     * Authorised Amount
     */
    public byte[] authorisedAmount;
    /**
     * Transaction currency code
     */
    public byte[] transactionCurrencyCode;
    /**
     * Reference currency exponent
     */
    public byte[] referenceCurrencyExp;
    /**
     * Reference currency code
     */
    public byte[] referenceCurrencyCode;
    /**
     * Response code
     */
    public byte[] responseCode;
    /**
     * Visa Trace Number
     */
    public byte[] visaTraceNumber;
    /**
     * Kernel configure
     */
    public byte[] kernelConfig;
    /**
     * Outcome Auth result
     */
    public int outAuthResult;
    /**
     * Terminal Data Object List(TDOL)
     */
    public byte[] tdol;


    /**
     * Leaves arrays null, ints 0 and booleans false. Null arrays still round-trip, because
     * writeByteArray(null) writes a marker that createByteArray reads back as null.
     */
    public EmvTransactionData() {

    }

    /**
     * Reads in the exact order writeToParcel writes, which is not the declaration order: AID and
     * terminalId come before the two booleans. A mismatch shifts every later field; swapping
     * floorLimit and thresholdValue on one side only would silently exchange their values.
     */
    protected EmvTransactionData(Parcel in) {
        AID = in.createByteArray();
        terminalId = in.createByteArray();
        // Each boolean takes one byte, and any nonzero byte reads as true, so the 1 written for
        // true comes back as true.
        hasEncrypt = in.readByte() != 0;
        hasAppleSupport = in.readByte() != 0;
        ifdSerialNumber = in.createByteArray();
        terminalCountryCode = in.createByteArray();
        merchantCategoryCode = in.createByteArray();
        merchantId = in.createByteArray();
        transCurrencyCode = in.createByteArray();
        transCurrencyExp = in.createByteArray();
        floorLimit = in.readInt();
        thresholdValue = in.readInt();
        maxTargetPercent = in.readInt();
        targetPercent = in.readInt();
        defaultDownLimit = in.readInt();
        nfcOfflineRandomPin = in.readInt();
        nfcOfflineNotRandomPin = in.readInt();
        nfcOnlineRandomPin = in.readInt();
        transType = in.createByteArray();
        authorisedAmount = in.createByteArray();
        transactionCurrencyCode = in.createByteArray();
        referenceCurrencyExp = in.createByteArray();
        referenceCurrencyCode = in.createByteArray();
        responseCode = in.createByteArray();
        visaTraceNumber = in.createByteArray();
        kernelConfig = in.createByteArray();
        outAuthResult = in.readInt();
        tdol = in.createByteArray();
    }

    /**
     * flags is ignored, since no nested Parcelable is written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(AID);
        dest.writeByteArray(terminalId);
        dest.writeByte((byte) (hasEncrypt ? 1 : 0));
        dest.writeByte((byte) (hasAppleSupport ? 1 : 0));
        dest.writeByteArray(ifdSerialNumber);
        dest.writeByteArray(terminalCountryCode);
        dest.writeByteArray(merchantCategoryCode);
        dest.writeByteArray(merchantId);
        dest.writeByteArray(transCurrencyCode);
        dest.writeByteArray(transCurrencyExp);
        dest.writeInt(floorLimit);
        dest.writeInt(thresholdValue);
        dest.writeInt(maxTargetPercent);
        dest.writeInt(targetPercent);
        dest.writeInt(defaultDownLimit);
        dest.writeInt(nfcOfflineRandomPin);
        dest.writeInt(nfcOfflineNotRandomPin);
        dest.writeInt(nfcOnlineRandomPin);
        dest.writeByteArray(transType);
        dest.writeByteArray(authorisedAmount);
        dest.writeByteArray(transactionCurrencyCode);
        dest.writeByteArray(referenceCurrencyExp);
        dest.writeByteArray(referenceCurrencyCode);
        dest.writeByteArray(responseCode);
        dest.writeByteArray(visaTraceNumber);
        dest.writeByteArray(kernelConfig);
        dest.writeInt(outAuthResult);
        dest.writeByteArray(tdol);
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR so the platform can rebuild instances and arrays from a
     * Parcel.
     */
    public static final Creator<EmvTransactionData> CREATOR = new Creator<EmvTransactionData>() {
        @Override
        public EmvTransactionData createFromParcel(Parcel in) {
            return new EmvTransactionData(in);
        }

        @Override
        public EmvTransactionData[] newArray(int size) {
            return new EmvTransactionData[size];
        }
    };
}
