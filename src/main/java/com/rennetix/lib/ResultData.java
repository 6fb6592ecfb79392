/*
 * Immutable value built by MosCallback or TerminalController and handed to the listener; the
 * getters return the constructor's arguments unchanged.
 */
package com.rennetix.lib;

/**
 * The outcome of one SDK call. The transaction data is a JSON object in text form.
 */
public class ResultData {
    /**
     * True for an approved or successful call; deliver keeps a transaction for receipts only when
     * this is true.
     */
    private final boolean result;
    private final String reasonCode;
    private final String reason;
    private final String transactionId;
    private final String amount;
    /**
     * JSON text that deliver parses again; on failures it is {"result":"Failed"} or
     * {"result":"Declined"}.
     */
    private final String transactionData;

    public ResultData(boolean result, String reasonCode, String reason, String transactionId,
                      String amount, String transactionData) {
        this.result = result;
        this.reasonCode = reasonCode;
        this.reason = reason;
        this.transactionId = transactionId;
        this.amount = amount;
        this.transactionData = transactionData;
    }

    public boolean getResult() {
        return result;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReason() {
        return reason;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getAmount() {
        return amount;
    }

    public String getTransactionData() {
        return transactionData;
    }
}
