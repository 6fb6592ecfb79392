/*
 * Holds one terminal profile, filled field by field through package-private setters: terminal type
 * and profile id, the single-byte transaction and CVM types, and byte arrays for country code,
 * currency code and the default, denial and online TACs. No setter checks a length or copies an
 * array, so each array is kept as the caller's own reference.
 */
package com.rennetix.lib.dx8000.util.transaction;

/** One terminal profile: terminal, transaction and CVM types, country and currency, the TACs. */
class ProfileConfig {
    private int terminalType;
    private long profileId;
    private byte transactionType;
    private byte cvmType;
    private byte[] countryCode;
    private byte[] currencyCode;
    private byte[] tacDefault;
    private byte[] tacDenial;
    private byte[] tacOnline;

    void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    void setProfileId(long profileId) {
        this.profileId = profileId;
    }

    void setTransactionType(byte transactionType) {
        this.transactionType = transactionType;
    }

    void setCvmType(byte cvmType) {
        this.cvmType = cvmType;
    }

    /**
     * Country and currency codes are stored as passed. Their byte length is not checked.
     */
    void setCountryCode(byte[] countryCode) {
        this.countryCode = countryCode;
    }

    void setCurrencyCode(byte[] currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * The three TAC arrays are independent of each other: setting one leaves the others as they
     * were, which is null until set.
     */
    void setTacDefault(byte[] tacDefault) {
        this.tacDefault = tacDefault;
    }

    void setTacDenial(byte[] tacDenial) {
        this.tacDenial = tacDenial;
    }

    void setTacOnline(byte[] tacOnline) {
        this.tacOnline = tacOnline;
    }
}
