/*
 * Adapts the YLMPOS listener interface to a Bluetooth card reader driven through the static
 * Controller API. Each method makes one synchronous Controller call and checks its result code. It
 * then calls the given listener on the calling thread, with either success or a numeric error code
 * and a message. The query, key, PIN and card methods talk to the reader opened by the device-name
 * method, and checkDeviceReady reports whether Controller sees a connection. The shared instance
 * keeps the last successful card read in lastCard.
 */
package com.mf.mpos.adapter;

import android.content.Context;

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
import com.lk.qf.pay.mpos.YLMPOS;
import com.lk.qf.pay.standard.CardInfo;
import com.lk.qf.pay.standard.MPosInfo;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TerminalDevice;
import com.mf.mpos.pub.param.TransParam;
import com.mf.mpos.pub.result.CardResult;
import com.mf.mpos.pub.result.ConnectResult;
import com.mf.mpos.pub.result.DataResult;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.result.KeyCheckResult;
import com.mf.mpos.util.ByteUtil;
import com.mf.mpos.util.HexUtil;
import com.mf.mpos.yj.ConnectionManager;

public class MposAdapter implements YLMPOS {

    Context context;
    public static MposAdapter instance;

    ConnectionManager link;

    CardResult lastCard = null;

    /**
     * Creates the shared instance on the first call; later calls return it and ignore their
     * context argument.
     */
    public static MposAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new MposAdapter(context);
        }
        return instance;
    }

    public MposAdapter(Context context) {
        // Reassigns the parameter so the field and Controller both get the application context,
        // which outlives any Activity passed in.
        context = context.getApplicationContext();
        this.context = context;
        // Sets Controller up for Bluetooth connections each time an adapter is built; through
        // getInstance that happens once.
        Controller.initWithManufacturer(context, TerminalDevice.ConnectType.BLUETOOTH, 20);
    }

    /**
     * Returns 0 when Controller reports a live connection and 1 otherwise, rather than a boolean.
     */
    public int checkDeviceReady() {
        if (Controller.isConnected()) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * Connects by device name; any failed result becomes error 1001, with no further detail from
     * the reader.
     */
    public void a(String deviceName, ConnectListener connectListener) {
        if (Controller.connectPos(deviceName).success) {
            connectListener.onSuccess();
        } else {
            //链接失败
            connectListener.onError(1001, "Bluetooth connection error");
        }
    }

    public void a(DisconnectMPosListener disconnectMPosListener) {
        // The disconnect result is not checked, so the listener always gets onSuccess.
        Controller.disconnectPos();
        disconnectMPosListener.onSuccess();
    }

    public void a(GetMPosInfoListener getMPosInfoListener) {
        // One query returns firmware, serial and battery level. On success the serial fills both
        // the hard and client SN and the model is fixed as M60. Any communication error gives
        // 2001.
        DeviceInfoResult deviceInfo = Controller.queryPosInfo();
        if (deviceInfo.commResult == TerminalDevice.ErrorCode.NOERROR) {
            MPosInfo info = new MPosInfo();
            info.setSoftVer(deviceInfo.firmware);
            info.setHardSN(deviceInfo.serial);
            info.setClientSN(deviceInfo.serial);
            info.setProductModel("M60");
            getMPosInfoListener.onSuccess(info);
        } else {
            getMPosInfoListener.onError(2001, "Device information error");
        }
    }

    public void a(GetMPosElectricityListener getMPosElectricityListener) {
        // Uses the same device query as the info method and passes on only its battery level;
        // errors give 2009.
        DeviceInfoResult deviceInfo = Controller.queryPosInfo();
        if (deviceInfo.commResult == TerminalDevice.ErrorCode.NOERROR) {
            getMPosElectricityListener.onSuccess(deviceInfo.batteryLevel);
        } else {
            getMPosElectricityListener.onError(2009, "Battery error");
        }
    }

    public void a(GetMPosDateTimeListener getMPosDateTimeListener) {
        // Reports the text of the reader's pos-code query as the date-time value; a communication
        // error gives 2010.
        ConnectResult dateTime = Controller.getPosCode();
        if (dateTime.commResult == TerminalDevice.ErrorCode.NOERROR) {
            getMPosDateTimeListener.onSuccess(dateTime.text);
        } else {
            getMPosDateTimeListener.onError(2010, "Time error");
        }
    }

    public void a(int type, int keyIndex, String key, LoadAWorkKeyListener loadAWorkKeyListener) {
        // Precondition: key is an even-length string of hex digits, since hexToBytes returns null
        // for anything else.
        byte[] buffer = ByteUtil.hexToBytes(key);
        KeyCheckResult result = Controller.loadWorkKey(TerminalDevice.KeyIndex.INDEX0, TerminalDevice.CryptoMode.DOUBLEMAG, buffer, buffer.length);
        // Success needs both a clean exchange and the reader marking the key check valid; either
        // failure gives 2011.
        if (result.commResult == TerminalDevice.ErrorCode.NOERROR && result.valid) {
            loadAWorkKeyListener.onSuccess();
        } else {
            loadAWorkKeyListener.onError(2011, "Incorrect work key");
        }
    }

    public void a(CancelOperateListener cancelOperateListener) {
        // Aborts the pending exchange, then queries the reader status; neither result is checked
        // before onSuccess.
        Controller.cancelComm();
        Controller.checkPosStatus();
        cancelOperateListener.onSuccess();
    }

    /**
     * mode, keyIndex and keyLength are unused; pinMode (the longest PIN) and pinTimeout are narrowed
     * to bytes, so values above 127 wrap.
     */
    public void a(int mode, int keyIndex, int keyLength, int pinMode, int pinTimeout, String pan, GetPinblockListener getPinblockListener) {
        DataResult dataResult = Controller.inputPin((byte) pinMode, (byte) pinTimeout, pan);
        // A clean exchange with PIN status OK yields the PIN block as hex text. A clean exchange
        // with any other PIN status, or a CANCEL code, becomes error 1. Any other code becomes
        // 2006.
        if (dataResult.commResult == TerminalDevice.ErrorCode.NOERROR) {
            if (dataResult.pinStatus == TerminalDevice.PinStatus.OK) {
                getPinblockListener.onSuccess(HexUtil.toHex(dataResult.blockData));
            } else {
                getPinblockListener.onError(1, "User Cancel");
            }
        } else {
            if (dataResult.commResult == TerminalDevice.ErrorCode.CANCEL) {
                getPinblockListener.onError(1, "User Cancel");
            } else {
                getPinblockListener.onError(2006, "Input error");
            }
        }
    }

    public void a(int type, byte keyIndex, int cardType, int operateType, int timeOut, int pinMode, GetCardInfoListener getCardInfoListener) {
        TransParam param = new TransParam();
        // The timeout is cast to a byte, so values above 127 wrap.
        param.setReadTimeout((byte) timeOut);
        //cardType 各位转换为读卡模式：0x04→1，0x02→2，0x01→4
        int readMode = 0;
        // Example: cardType 0x05 (bits 4 and 1) gives readMode 1 + 4 = 5.
        if ((cardType & 4) != 0) {
            readMode += 1;
        }
        if ((cardType & 2) != 0) {
            readMode += 2;
        }
        if ((cardType & 1) != 0) {
            readMode += 4;
        }
        param.setCardType((byte) readMode);
        param.setSubType((byte) 0);
        //operateType：0x01：消费；0x02：查询余额
        if (operateType == 2) {
            param.setFunction(TerminalDevice.FuncType.FUNC_BALANCE);
            param.setCustomFuncName("Balance");
        } else if (operateType == 1) {
            param.setFunction(TerminalDevice.FuncType.FUNC_SALE);
            param.setCustomFuncName("Consume");
        }
        // pinMode is narrowed to a byte like the timeout.
        param.setPinMode((byte) pinMode);
        CardResult saleResult = Controller.startSaleTransaction(param);
        if (saleResult.isSuccess()) {
            CardInfo cardInfo = new CardInfo();
            cardInfo.setCardNo(saleResult.pan);
            cardInfo.setTrack2(saleResult.track2);
            cardInfo.setTrack3(saleResult.track3);
            cardInfo.setIcData(saleResult.icData);
            cardInfo.setCardExp(saleResult.cardExpiry);
            // Prefixes the card serial number's text with one '0' character, e.g. a serial "1"
            // gives "01".
            cardInfo.setPanSerial("0" + saleResult.cardSerialNo);
            // Maps the reader's card type 1/2/3 to card type 0/1/2; any other type leaves it at
            // CardInfo's default.
            if (saleResult.cardType == 1) {
                cardInfo.setCardType(0);
            } else if (saleResult.cardType == 2) {
                cardInfo.setCardType(1);
            } else if (saleResult.cardType == 3) {
                cardInfo.setCardType(2);
            }
            // Only a successful read replaces lastCard; failed reads leave the previous card in
            // place.
            lastCard = saleResult;
            getCardInfoListener.onSuccess(cardInfo);
        } else {
            // Error 1 comes from a clean exchange with card type 0 or from a CANCEL code. Error
            // 2005 comes from a clean exchange with any other card type, or from any other code.
            if (saleResult.commResult == TerminalDevice.ErrorCode.NOERROR) {
                // With no error and card type 0 the read was ended with no card, so it is treated
                // as a user cancel.
                if (saleResult.cardType == 0) {
                    getCardInfoListener.onError(1, "User Cancel");
                } else {
                    getCardInfoListener.onError(2005, "Swipe error");
                }
            } else if (saleResult.commResult == TerminalDevice.ErrorCode.CANCEL) {
                getCardInfoListener.onError(1, "User Cancel");
            } else {
                getCardInfoListener.onError(2005, "Swipe error");
            }
        }
    }

    public void a(String[] capks, LoadCapkListener loadCapkListener) {
    }

    public void a(String[] aids, LoadAidListener loadAidListener) {
    }

    public void a(MPosStatusListener mPosStatusListener) {
    }

    public void a(int initVector, int encryptKeyIndex, int mainKeyIndex, String encryptKey, LoadMainKeyListener loadMainKeyListener) {
    }

    public void a(int initVector, int encryptKeyIndex, int workKeyIndex, String encryptKey, LoadWorkKeyListener loadWorkKeyListener) {
    }

    public void a(int initVector, int encryptKeyIndex, String data, Des3EncryptListener encryptListener) {
    }
}
