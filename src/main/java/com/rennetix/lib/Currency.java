package com.rennetix.lib;

/**
 * Transaction currencies with their ISO 4217 numeric codes.
 */
public enum Currency {
    INR("356");

    private final String numericCode;

    Currency(String numericCode) {
        this.numericCode = numericCode;
    }

    public String getNumericCode() {
        return numericCode;
    }
}
