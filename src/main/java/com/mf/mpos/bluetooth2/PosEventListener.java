package com.mf.mpos.bluetooth2;

import android.bluetooth.BluetoothDevice;

/**
 * Every method is abstract, so implementers must handle all connection and print events, including
 * ones they ignore.
 */
public interface PosEventListener
{
    // ------------------ CONNECTION EVENTS ------------------

    // Connection initiated
    void onConnectStart();
    // Connection successful
    void onConnectSuccess();
    // Connection failed
    void onConnectFail();
    // Message to show
    void showMessage(String title, String message);
    // Device status changed
    void onStatusChanged(int status);
    // Error message
    void onError(String msg);
    // Progress update
    void onProgress(int value, String msg);
    // Device found during Bluetooth scan
    void onDeviceFound(BluetoothDevice device);

    // ------------------ PRINT EVENTS ------------------

    // Printer is ready to print
    void onPrinterReady();
    //  Printer is busy
    void onPrinterBusy();
    // Printer has finished printing successfully
    void onPrinterDone();
    // Printer error
    void onPrinterError();
}
