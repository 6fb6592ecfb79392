package com.mf.mpos.command;

/**
 * Listener for reader events; CommandController and BluetoothController call it on the thread
 * that made the call.
 */
public interface ReaderCallback {
    void onStart();

    void onPrepared();

    void onReady();

    void onCardDetected();

    void onPinEntered();

    void onComplete();

    void onCancel();

    void onTimeout();

    void onSuccess();

    void onBusy();

    void onWaiting();

    void onFinish();

    void onFrameReceived(Frame receivedFrame);

    void onCommandResult(String commandId, String status);

    void onMessage(String message);

    void onError(int errorCode, String errorMessage);
}
