/*
 * Holds the limits of one card range through package-private setters. Of its fields, only the
 * flags and the CVM limit can be read back.
 */
package com.rennetix.lib.dx8000.util.transaction;

/** Limits of one card range: switches (FlagBuilder), extra data and the three amount limits. */
class CardLimitConfig {
    /**
     * Switch bits as FlagBuilder.build packs them, with the first switch in bit 0. For example,
     * build(true, false, true) gives 1 | 4 = 5.
     */
    private int flags;
    private byte[] extraData;
    private long transactionLimit;
    private long floorLimit;
    private long cvmLimit;

    int getFlags() {
        return flags;
    }

    void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * Stores the caller's array itself, not a copy, so later changes to that array show here.
     */
    void setExtraData(byte[] extraData) {
        this.extraData = extraData;
    }

    void setTransactionLimit(long transactionLimit) {
        this.transactionLimit = transactionLimit;
    }

    void setFloorLimit(long floorLimit) {
        this.floorLimit = floorLimit;
    }

    long getCvmLimit() {
        return cvmLimit;
    }

    void setCvmLimit(long cvmLimit) {
        this.cvmLimit = cvmLimit;
    }
}
