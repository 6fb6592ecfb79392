// Stand-in for the host payment app's reader interface (com.lk.qf.pay.mpos.YLMPOS), which the app
// loads the reader plug-in through; only the members MposAdapter implements.
package com.lk.qf.pay.mpos;

import com.lk.qf.pay.callback.CancelOperateListener;
import com.lk.qf.pay.callback.ConnectListener;
import com.lk.qf.pay.callback.Des3EncryptListener;
import com.lk.qf.pay.callback.DisconnectMPosListener;
import com.lk.qf.pay.callback.GetCardInfoListener;
import com.lk.qf.pay.callback.GetMPosDateTimeListener;
import com.lk.qf.pay.callback.GetMPosElectricityListener;
import com.lk.qf.pay.callback.GetMPosInfoListener;
import com.lk.qf.pay.callback.GetPinblockListener;
import com.lk.qf.pay.callback.LoadAWorkKeyListener;
import com.lk.qf.pay.callback.LoadAidListener;
import com.lk.qf.pay.callback.LoadCapkListener;
import com.lk.qf.pay.callback.LoadMainKeyListener;
import com.lk.qf.pay.callback.LoadWorkKeyListener;
import com.lk.qf.pay.callback.MPosStatusListener;

public interface YLMPOS {
    int checkDeviceReady();

    void a(String deviceName, ConnectListener listener);

    void a(DisconnectMPosListener listener);

    void a(GetMPosInfoListener listener);

    void a(GetMPosElectricityListener listener);

    void a(GetMPosDateTimeListener listener);

    void a(int type, int keyIndex, String key, LoadAWorkKeyListener listener);

    void a(CancelOperateListener listener);

    void a(int mode, int keyIndex, int keyLength, int pinMode, int pinTimeout, String pan, GetPinblockListener listener);

    void a(int type, byte keyIndex, int cardType, int operateType, int timeOut, int pinMode, GetCardInfoListener listener);

    void a(String[] capks, LoadCapkListener listener);

    void a(String[] aids, LoadAidListener listener);

    void a(MPosStatusListener listener);

    void a(int initVector, int encryptKeyIndex, int mainKeyIndex, String encryptKey, LoadMainKeyListener listener);

    void a(int initVector, int encryptKeyIndex, int workKeyIndex, String encryptKey, LoadWorkKeyListener listener);

    void a(int initVector, int encryptKeyIndex, String data, Des3EncryptListener listener);
}
