/*
 * Callbacks through which SwiperController reports plug events, read progress, errors and
 * transaction results; its swipe methods return nothing, so implementations get every outcome
 * here.
 */
package com.mf.mpos.swiper;

public interface SwiperListener {
    void onProgress(int progress);

    void onSwipeStart();

    void onSwipeStop();

    void onChipStart();

    void onChipStop();

    void onDevicePlugIn();

    void onDevicePlugOut();

    void onDeviceReady();

    void onDeviceBusy();

    void onSerialNumberRead(String serial);

    void onWaitForCard();

    void onReadStart();

    void onReadEnd();

    /**
     * SwiperController uses errorType 1 for communication failures, 2 for a failed magnetic read,
     * 3 for an EMV reject or fail, 4 for other card kinds and 5 for a failed GAC outcome.
     */
    void onError(int errorType, String errorMessage);

    void onUserCancel();

    void onTimeout();

    void onCardDetected(int readerMode, byte[] fallbackReason, byte[] cardType);

    void onEmvStart();

    void onEmvEnd();

    void onFinish();

    void onInsertCard();

    void onRetry();

    void onPinEntry();

    void onAmountConfirm();

    void onCardRemoved();

    void onPinPrompt();

    void onStop();

    void onTransactionResult(String ksnStatus, String ksn, String track2, int pinKeyLength, int pinLength, int panLength, String cardSeqNo, String cardNo, String cardExpire, String cardContents, String cardMode,
                             String mac, String batchNumber, boolean isChip, String encryptedData, String emvData);
}
