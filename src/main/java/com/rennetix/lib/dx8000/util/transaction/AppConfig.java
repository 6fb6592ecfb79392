/*
 * Holds one application's configuration as plain fields: type and subtype, the status-check and
 * zero-amount switches, three amount limits, a config id and four capability bytes. Each field is
 * set through its own package-private setter, so only code in this package fills it. Nothing shown
 * here reads a value back or checks one value against another.
 */
package com.rennetix.lib.dx8000.util.transaction;

/** One application's type, limits and the four terminal capability bytes. */
class AppConfig {
    private int appType;
    private int appSubType;
    private boolean statusCheck;
    private boolean zeroAmountAllowed;
    /**
     * The three limits are kept exactly as given. No setter checks their sign or that floor, CVM
     * and transaction limits are ordered.
     */
    private long transactionLimit;
    private long floorLimit;
    private long cvmLimit;
    private long configId;
    /**
     * These are four separate bytes, each with its own setter. A Java byte is signed, so 0x80 to
     * 0xFF are held as -128 to -1.
     */
    private byte capabilityByte1;
    private byte capabilityByte2;
    private byte capabilityByte3;
    private byte capabilityByte4;

    void setAppType(int appType) {
        this.appType = appType;
    }

    void setAppSubType(int appSubType) {
        this.appSubType = appSubType;
    }

    void setStatusCheck(boolean statusCheck) {
        this.statusCheck = statusCheck;
    }

    void setZeroAmountAllowed(boolean zeroAmountAllowed) {
        this.zeroAmountAllowed = zeroAmountAllowed;
    }

    void setTransactionLimit(long transactionLimit) {
        this.transactionLimit = transactionLimit;
    }

    void setFloorLimit(long floorLimit) {
        this.floorLimit = floorLimit;
    }

    void setCvmLimit(long cvmLimit) {
        this.cvmLimit = cvmLimit;
    }

    void setConfigId(long configId) {
        this.configId = configId;
    }

    void setCapabilityByte1(byte capabilityByte1) {
        this.capabilityByte1 = capabilityByte1;
    }

    void setCapabilityByte2(byte capabilityByte2) {
        this.capabilityByte2 = capabilityByte2;
    }

    void setCapabilityByte3(byte capabilityByte3) {
        this.capabilityByte3 = capabilityByte3;
    }

    void setCapabilityByte4(byte capabilityByte4) {
        this.capabilityByte4 = capabilityByte4;
    }
}
