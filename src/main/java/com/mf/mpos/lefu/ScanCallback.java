/*
 * Reports each device found, then the end of the scan; there is no error path.
 */
package com.mf.mpos.lefu;

public interface ScanCallback {
    void onScanFinished();
    void onDevice(BluetoothDeviceInfo device);
}
