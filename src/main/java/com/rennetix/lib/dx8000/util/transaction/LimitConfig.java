/*
 * Holds the limits tied to one configuration id: the status-check and zero-amount switches, extra
 * data, and the transaction, floor and CVM limits. All of them are set through package-private
 * setters, and none is read back here.
 */
package com.rennetix.lib.dx8000.util.transaction;

/** Limits of one configuration id. */
class LimitConfig {
    private boolean statusCheck;
    private boolean zeroAmountAllowed;
    private byte[] extraData;
    private long configId;
    private long transactionLimit;
    private long floorLimit;
    private long cvmLimit;

    void setStatusCheck(boolean statusCheck) {
        this.statusCheck = statusCheck;
    }

    void setZeroAmountAllowed(boolean zeroAmountAllowed) {
        this.zeroAmountAllowed = zeroAmountAllowed;
    }

    /**
     * Keeps the reference it is given rather than a copy, and accepts any length.
     */
    void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    void setConfigId(long configId) {
        this.configId = configId;
    }

    /**
     * Limits are taken as given, with no range or ordering check between transaction, floor and
     * CVM.
     */
    void setTransactionLimit(long transactionLimit) {
        this.transactionLimit = transactionLimit;
    }

    void setFloorLimit(long floorLimit) {
        this.floorLimit = floorLimit;
    }

    void setCvmLimit(long cvmLimit) {
        this.cvmLimit = cvmLimit;
    }
}
