// Stand-in for the host payment app's listener com.yeepay.mpos.money.manager.PosManagerListener,
// which the app hands to the reader plug-in (PosManager); only the members the plug-in calls.
package com.yeepay.mpos.money.manager;

import android.bluetooth.BluetoothDevice;

import java.util.List;
import java.util.Map;

public interface PosManagerListener {
    void onDeviceListRefresh(List<BluetoothDevice> devices);

    void onDeviceConnected();

    void onDeviceConnectedFailed();

    void onDeviceDisconnected();

    void onReturnCardInfo(Map<String, String> cardInfo);

    void onDetectedCard(int cardType);

    void onReturnDeviceInfo(Map<String, String> deviceInfo);

    void onWaitingForCardSwipe();

    void onTimeout();

    void onError(int errorCode);

    void onNeedInsertICCard();

    void onEncryptPin(String pinBlock);

    void onPinMac(String mac, String macRandom);

    void onPressCancelKey();

    void onEncryptionData(String terminalType, String snNumber, String randomFactor, String encryptResult, String appVersion);

    void onBatteryElectricity(String battery);

    void onDevQrcode(boolean shown);

    void onBackMposHome(boolean back);

    void onPBOCSecondResult(String result);

    void onUpdateMasterKey(boolean updated);

    void onUpdateWorkingKey(boolean updated);
}
