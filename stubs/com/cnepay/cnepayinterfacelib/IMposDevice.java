/*
 * Most calls report through a listener argument; openBluetooth, resetDevice, powerOff and
 * setVerbose take none.
 */
package com.cnepay.cnepayinterfacelib;

import android.content.Context;

/** Stand-in for the cnepay host app's IMposDevice (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface IMposDevice {
    void openBluetooth(Context context);
    void connect(String name, String mac, ConnectDeviceListener listener);
    void fetchDevInfo(FetchDevInfoListener listener);
    void updateWorkingKey(WorkKeyData workKeyData, UpdateWorkingKeyListener listener);
    void updateAid(String[] aid, UpdateICPublicKeyListener listener);
    void updateRid(String[] rid, UpdateICPublicKeyListener listener);
    void startWaitingCard(SwipeCardBean swipeCard, WaitCardListener listener);
    void readICData(ReadICListener listener);
    void readCipher(ReadCipherListener listener);
    void inputPin(InputPinBean inputPinInfo, InputPinListener listener);
    void calculateMac(String data, CalculateMacListener listener);
    void onLineICProcess(CallbackPBOCData pbocData, OnLineICProcessListener listener);
    void displayLines(DisplayLineBean displayLineBean, DisplayLinesListener listener);
    void closeDevice(CloseDeviceListener listener);
    void stopPboc(PbocStopListener listener);
    void resetDevice();
    void setDeviceLoseListener(DeviceLoseListener listener);
    void powerOff();
    void setVerbose(boolean enable);
}
