// Stand-in for the host payment app's delegate com.zfzf.depend.PosManagerDelegate, which the app
// hands to the reader plug-in (PosManager); only the members the plug-in calls.
package com.zfzf.depend;

import android.bluetooth.BluetoothDevice;

import com.zfzf.depend.entity.CardInfoEntity;
import com.zfzf.depend.entity.DeviceInfoEntity;

public interface PosManagerDelegate {
    void onDeviceDisConnected();

    void onDeviceConnected();

    void onReceiveErrorCode(int code, String message);

    void onScannerResult(BluetoothDevice device);

    void onGetDeviceInfo(DeviceInfoEntity info);

    void onGetTransportSessionKey(String sessionKey);

    void onUpdateMasterKeySuccess();

    void onUpdateWorkingKeySuccess();

    void onAddAidSuccess();

    void onAddRidSuccess();

    void onGetCardNumber(String cardNumber);

    void onGetDeviceBattery(boolean sufficient);

    void onGetReadCardInfo(CardInfoEntity cardInfo);

    void onGetReadInputInfo(String input);

    void onGetICCardWriteback(boolean success);

    void onCancelReadCard();

    void onGetCalcMacResult(String mac);

    void onUpdateFirmwareSuccess();

    void onGenerateQRCodeSuccess();

    void onUpdateFirmwareProcess(float progress);

    void onSetTransactionInfoSuccess();

    void onGetTransactionInfoSuccess(String info);
}
