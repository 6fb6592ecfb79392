/*
 * Receives connection and run events, plus a PosRecord when a record is ready, saved or failed.
 */
package com.mf.yeepay.mpos.support;

public interface PosStateListener {

    void onConnected();

    void onStarted();

    void onFailed();

    void onCompleted();

    void onDisconnected();

    void onRecordReady(PosRecord record);

    void onRecordSaved(PosRecord record);

    void onRecordFailed(PosRecord record);
}
