// Stand-in for the host payment app's reader interface com.zfzf.depend.PosManager, which the app
// drives the reader plug-in through; only the members MFPosManager implements.
package com.zfzf.depend;

import com.zfzf.depend.entity.CardReadEntity;
import com.zfzf.depend.entity.EMVOnlineData;
import com.zfzf.depend.entity.InputInfoEntity;

public interface PosManager {
    void startScan(int seconds);

    void connectDevice(String bluetoothName);

    boolean isConnected();

    void disconnectDevice();

    void onReceiveDeviceEvent(int code, String message);

    void getDeviceInfo();

    void fetchSessionKey(String sessionKey);

    void updateMasterKey(String data);

    void updateWorkingKey(String data);

    void addAid(String aidParam);

    void addRid(String ridParam);

    void getCardNumber(int mode);

    void getDeviceBattery();

    void readCard(CardReadEntity cardReadEntity);

    void readInput(InputInfoEntity inputInfoEntity);

    void writeBackIcCard(EMVOnlineData emvOnlineData);

    void cancelReadCard();

    void calcMac(String data);

    void updateFirmware(String filePath);

    void generateQrCode(int index, String qrCode);

    void setTransactionInfo(String info);

    void getTransactionInfo();
}
