// Stand-in for the host payment app's reader interface com.yeepay.mpos.money.manager.PosManager,
// which the app drives the reader plug-in through; only the members BluetoothPosManager implements.
package com.yeepay.mpos.money.manager;

public interface PosManager {
    void setListener(PosManagerListener listener);

    void startScan(String[] args, long searchTimeout);

    void stopScan();

    void connectDevice(String devAddress, long timeout);

    void disconnectDevice();

    boolean isConnected();

    void getDeviceInfo();

    void queryBatteryState();

    void startSwiper(int cardType, String amt, int time, String translogNo);

    void cancelSwiper();

    void updateMainKey(int type, String mainKey);

    void updateWorkingKey(String mac, String des, String pin);

    void getPinBlock(int encryptType, int pinLength);

    void calcMac(String data);

    void getEncryptionData();

    void showQRCode(String dataStr, int qrWidth);

    void backToMposHome();
}
