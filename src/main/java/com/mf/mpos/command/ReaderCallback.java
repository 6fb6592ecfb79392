package com.mf.mpos.command;

/**
 * Listener for reader events; the shown code never calls it, so call order and threading are set
 * elsewhere.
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
