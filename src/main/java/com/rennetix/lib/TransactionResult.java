package com.rennetix.lib;

/**
 * Receives what the SDK reports: one result per call, and progress text while it works.
 */
public interface TransactionResult {
    void onResult(ResultData resultData);

    /**
     * Progress text only; the outcome of a call comes through onResult.
     */
    void onCommand(String command);
}
