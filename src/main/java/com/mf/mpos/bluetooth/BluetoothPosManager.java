/*
 * Adapts a Bluetooth card reader, driven through static Controller calls, to the PosManager
 * interface, and reports every outcome to a PosManagerListener. Most operations start a worker
 * thread that makes blocking Controller calls, usually after checking the connection and the
 * battery. The worker writes its outcome into shared fields such as errorCode, pan, cardInfo or
 * pinBlock, then posts one notifier Runnable to a Handler, which reads those fields and calls the
 * listener on the Handler's thread. startSwiper saves the PAN, and getPinBlock and
 * getEncryptionData need it later, so a card must be read before either is called.
 */
package com.mf.mpos.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.QrUtil;
import com.mf.mpos.pub.TerminalDevice;
import com.mf.mpos.pub.param.TransParam;
import com.mf.mpos.pub.result.CardResult;
import com.mf.mpos.pub.result.DataResult;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.result.KeyCheckResult;
import com.mf.mpos.pub.result.KeyVerifyResult;
import com.mf.mpos.pub.result.ProtocolResponse;
import com.mf.mpos.pub.result.UcbResult;
import com.mf.mpos.util.ByteUtil;
import com.mf.mpos.util.HexUtil;
import com.yeepay.mpos.money.manager.PosManager;
import com.yeepay.mpos.money.manager.PosManagerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance serves the process. Its shared fields hold only the latest result of each kind
 * until a notifier passes it to the listener.
 */
public class BluetoothPosManager implements PosManager {
    private static final String TAG = "YeepayPosManager";
    /**
     * Built on the first getInstance call and then reused. The Context given on later calls is
     * never looked at.
     */
    private static BluetoothPosManager instance;

    private Context context;
    /**
     * May be null or replaced at any time. Every notifier checks it for null before calling, so a
     * result produced while it is null is dropped rather than queued.
     */
    private PosManagerListener listener;
    /**
     * Used to hand each worker's outcome back to the thread that built this instance, so listener
     * callbacks run there and not on the worker threads.
     */
    private Handler handler;

    private BluetoothPosManager(Context context) {
        this.context = context;
        // The no-argument Handler binds to the constructing thread's Looper, so the first
        // getInstance call must come from a thread that has one, such as the main thread.
        this.handler = new Handler();
        init();
    }

    @Override
    public void setListener(PosManagerListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the single instance and builds it with this context only when none exists yet.
     */
    public static BluetoothPosManager getInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothPosManager(context);
        }
        return instance;
    }

    private void init() {
        // Sets the Controller up for a Bluetooth connection before any other Controller call this
        // class makes, since the constructor runs init first.
        Controller.initWithManufacturer(this.context, TerminalDevice.ConnectType.BLUETOOTH, 41);
        // Readers that discovery finds are gathered for onDeviceListRefresh.
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Each ACTION_FOUND broadcast carries the found device in EXTRA_DEVICE. Devices
                // are added to the same list that startScan clears and later reports.
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Discovery can report one device several times. BluetoothDevice equality compares
                // hardware addresses, so each reader appears in the list once.
                if (device != null && !devices.contains(device)) {
                    devices.add(device);
                }
            }
        }, new IntentFilter(BluetoothDevice.ACTION_FOUND));
    }

    /*=========================================================================================   设备连接及状态获取相关接口     =====================================================================================*/


    private List<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();

    @Override
    public void startScan(String[] args, long searchTimeout) {
        Log.d(TAG, "startScan");
        // Discovery runs for searchTimeout milliseconds; then the scan is stopped and the devices
        // found are reported. The Handler is created on the calling thread, so that thread needs
        // a Looper.
        devices.clear();
        BluetoothAdapter.getDefaultAdapter().startDiscovery();
        // The Runnable runs on the calling thread after searchTimeout milliseconds, whether or not
        // stopScan was called in between.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Discovery is stopped before the list is reported, so the report covers this scan
                // window.
                Controller.stopBluetoothScan();
                // Unlike other operations, the scan result goes to the listener directly from this
                // delayed Runnable and not through a notifier on the shared handler.
                listener.onDeviceListRefresh(devices);
                Log.d(TAG, "onDeviceListRefresh");
            }
        }, searchTimeout);

    }

    @Override
    public void stopScan() {
        Log.d(TAG, "stopScan");
        // Stops discovery only. The delayed report that startScan scheduled is not removed, so it
        // still fires when its timeout ends.
        Controller.stopBluetoothScan();
    }

    @Override
    public void connectDevice(final String devAddress, long timeout) {
        Log.d(TAG, "connectDevice devAddress:" + devAddress + "timeout:" + timeout);
        // Connecting blocks, so it runs on a new thread. The outcome is posted to handler so the
        // listener hears it on the Handler's thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any open connection is dropped first, so connecting to a second reader replaces
                // the first instead of failing.
                if (Controller.isConnected()) {
                    Controller.disconnectPos();
                }
                // Only the success flag of connectPos chooses between onDeviceConnected and
                // onDeviceConnectedFailed. No error code is set on failure.
                if (Controller.connectPos(devAddress).success) {
                    Log.d(TAG, "onDeviceConnected 1");
                    handler.post(connectedNotifier);
                } else {
                    handler.post(connectFailedNotifier);
                }
            }
        }).start();
    }

    @Override
    public void disconnectDevice() {
        Log.d(TAG, "disconnectDevice");
        // Runs on the caller's thread. onDeviceDisconnected is posted whether or not a connection
        // was open.
        Controller.disconnectPos();
        handler.post(disconnectedNotifier);
    }

    @Override
    public boolean isConnected() {
        Log.d(TAG, "isConnected");
        // Asks the Controller each time, since no connection state is cached here. Worker threads
        // call it too, so this log line appears at the start of most operations.
        return Controller.isConnected();
    }

    @Override
    public synchronized void getDeviceInfo() {
        // The lock is held only while this thread is created and started. The query itself runs
        // after the method has returned.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Error 111 means no connection throughout this class. Every threaded operation
                // except connectDevice checks this first.
                if (!isConnected()) {
                    errorCode = 111;
                    handler.post(errorNotifier);
                    return;
                }
                // A fresh map is made before the query. If the battery is low or the query fails,
                // deviceInfo is left as this empty map.
                deviceInfo = new HashMap<String, String>();
                DeviceInfoResult result = Controller.queryPosInfo();
                // If the query fails, error 999 is posted.
                if (result.commResult == TerminalDevice.ErrorCode.NOERROR) {
                    Log.d(TAG, "getBatteryState:" + BatteryUtil.batteryLevelText(result.batteryLevel));
                    // 电池可用电量
                    if (result.batteryLevel <= 1) {
                        // A level of 1 or less counts as too low. Error 100 is posted and no info
                        // is returned, the same rule that isBatteryLow applies.
                        errorCode = 100;
                        handler.post(errorNotifier);
                        return;
                    }

                    // KSN and TERMINALSN both get ksnPrefix followed by the device label. For a
                    // label L1 the value is ksnPrefix then L1.
                    deviceInfo.put("KSN", ksnPrefix + result.label);
                    deviceInfo.put("APPVERSION", result.firmware); // 软件版本
                    // FWVERSION and HARDWAREVERSION repeat the firmware string that APPVERSION
                    // carries.
                    deviceInfo.put("FWVERSION", result.firmware);
                    deviceInfo.put("TERMINALSN", ksnPrefix + result.label);
                    deviceInfo.put("HARDWAREVERSION", result.firmware);
                    // WORKKEYLOAD sets both flags to 01 and MAINKEYLOAD sets only ISTMK to 01.
                    // DEFAULT and any other state leave both at 00.
                    if (result.keyLoadState == TerminalDevice.KeyLoadState.WORKKEYLOAD) {
                        deviceInfo.put("ISTMK", "01");
                        deviceInfo.put("ISTWK", "01");
                    } else if (result.keyLoadState == TerminalDevice.KeyLoadState.MAINKEYLOAD) {
                        deviceInfo.put("ISTMK", "01");
                        deviceInfo.put("ISTWK", "00");
                    } else if (result.keyLoadState == TerminalDevice.KeyLoadState.DEFAULT) {
                        deviceInfo.put("ISTMK", "00");
                        deviceInfo.put("ISTWK", "00");
                    } else {
                        deviceInfo.put("ISTMK", "00");
                        deviceInfo.put("ISTWK", "00");
                    }

                    Log.d(TAG, "getDeviceInfo:" + HexUtil.mapToString(deviceInfo));
                    // returnDeviceInfoNotifier reads deviceInfo when the Handler runs it, so the
                    // map filled above is what the listener receives.
                    handler.post(returnDeviceInfoNotifier);
                } else {
                    errorCode = 999;
                    handler.post(errorNotifier);
                }
            }
        }).start();
    }

    @Override
    public synchronized void queryBatteryState() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    errorCode = 111;
                    handler.post(errorNotifier);
                    return;
                }
                DeviceInfoResult result = Controller.queryPosInfo();
                // A failed query has no level to report, so error 999 is posted instead.
                if (result.commResult != TerminalDevice.ErrorCode.NOERROR) {
                    errorCode = 999;
                    handler.post(errorNotifier);
                    return;
                }
                Log.d(TAG, "getBatteryState:" + BatteryUtil.batteryLevelText(result.batteryLevel));
                // Unlike getDeviceInfo, this method has no low-battery cutoff. Any level, even 1
                // or less, is reported through onBatteryElectricity as BatteryUtil's text.
                batteryState = BatteryUtil.batteryLevelText(result.batteryLevel);
                handler.post(batteryNotifier);
            }
        }).start();
    }

    /*========================================================================================     读卡及安全键盘相关接口    ======================================================================================*/

    @Override
    public synchronized void startSwiper(final int cardType, final String amt, final int time,
                                         final String translogNo) {
        // One card read runs on this worker. Card events arrive through the TransParam callback
        // while startSaleTransaction runs, and its result then picks the final notifier.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    errorCode = 111;
                    handler.post(errorNotifier);
                    return;
                }
                // When isBatteryLow returns true it has already posted error 100, so the worker
                // only needs to stop here.
                if (isBatteryLow()) {
                    return;
                }
                Controller.checkPosStatus();
                Log.d(TAG, "startSwiper transType:" + cardType);
                Log.d(TAG, "startSwiper amt:" + amt);
                Log.d(TAG, "startSwiper time:" + time);
                Log.d(TAG, "startSwiper tranLogNo:" + translogNo);
                // Clears the PAN from any earlier read. Until this read returns a card,
                // getPinBlock and getEncryptionData fail with their empty-PAN errors.
                setPan("");
                // onWaitingForCardSwipe is posted before the read starts, so the listener hears it
                // even when the read later fails.
                handler.post(waitingSwipeNotifier);
                TransParam param = new TransParam();
                param.setPrintEnabled(true);//enable print recipt by sdk
                // amt must be a decimal integer string. Parsing happens outside the try below, so a
                // bad value ends this thread with the exception after waitingSwipeNotifier has
                // already been posted.
                long amount = Long.parseLong(amt);//set transaction amount
                param.setAmount(amount);
                param.setPinFormat((byte) 0);
                param.setCardKind((byte) 6);
                // time is narrowed to a byte, which keeps its low 8 bits. 30 stays 30, while 200
                // becomes -56.
                param.setReadTimeout((byte) time);//set input time limit

                // cardType 0, 1 and 2 select the sale, balance and void-sale functions. 3 and any
                // other value set no function and an empty custom function name.
                switch (cardType) {
                    case 0:// 消费
                        param.setFunction(TerminalDevice.FuncType.FUNC_SALE);
                        break;
                    case 1:// 余额查询
                        param.setFunction(TerminalDevice.FuncType.FUNC_BALANCE);
                        break;
                    case 2:// 消费撤销
                        param.setFunction(TerminalDevice.FuncType.FUNC_VOID_SALE);
                        break;
                    case 3:
                        param.setCustomFuncName("");
                        break;
                    default:
                        param.setCustomFuncName("");
                        break;
                }
                // Events 5, 6 and 7 become listener card types 2, 0 and 1, and all other events
                // are ignored. detectedCardType is set before each post so that the notifier reads
                // the value for that event.
                param.setCallback(new TransParam.Listener() {
                    @Override
                    public void onEvent(byte event) {
                        // map the device's card event to the listener's card type code
                        switch (event) {
                            case 5:
                                detectedCardType = 2;
                                handler.post(detectedCardNotifier);
                                break;
                            case 6:
                                detectedCardType = 0;
                                handler.post(detectedCardNotifier);
                                break;
                            case 7:
                                detectedCardType = 1;
                                handler.post(detectedCardNotifier);
                                break;
                            default:
                                break;

                        }
                    }
                });

                // The transaction log number goes to the reader as the operator id.
                param.setOperatorId(translogNo);

                try {
                    CardResult result = Controller.startSaleTransaction(param);
                    Log.d(TAG, "ReadCard result:" + result.commResult);
                    if (result.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
                        Log.d(TAG, "StartEmv cardType:" + result.cardType);

                        // A successful comm result still carries the outcome in cardType. 0 is the
                        // cancel key, 1 to 3 are cards read, and 4 asks for an IC card. 5 is a
                        // timeout, 6 is read error 102, and any other value is error 999.
                        switch (result.cardType) {
                            case 0:
                                Log.d(TAG, "startSwiper onPressCancelKey");
                                handler.post(cancelKeyNotifier);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                // Result card types 1, 2 and 3 become the CARDTYPE strings 2, 0
                                // and 1. These match the codes onEvent sends for events 5, 6 and
                                // 7, so both callbacks name a card the same way.
                                String cardTypeCode;
                                if (result.cardType == 1) {
                                    cardTypeCode = "2";
                                } else {
                                    if (result.cardType == 2) {
                                        cardTypeCode = "0";
                                    } else {
                                        cardTypeCode = "1";
                                    }
                                }
                                // The PAN is stored before the card info is reported, so a
                                // getPinBlock call made in response to onReturnCardInfo finds it.
                                setPan(result.pan);
                                saveCardInfo(cardTypeCode, result.pan, result.cardExpiry, result.cardSerialNo,
                                        result.track2, result.track3, result.icData);
                                handler.post(returnCardInfoNotifier);
                                break;
                            case 4:
                                handler.post(needInsertICNotifier);
                                break;
                            case 5:
                                Log.d(TAG, "startSwiper timeOUt");
                                handler.post(timeoutNotifier);
                                break;
                            case 6:
                                errorCode = 102;
                                handler.post(errorNotifier);
                                break;
                            default:
                                errorCode = 999;
                                handler.post(errorNotifier);
                                break;
                        }
                    } else {
                        // On a failed read the comm result decides. TIMEOUT gives onTimeout,
                        // CONNDISCONNECT gives error 111, CANCEL gives onPressCancelKey, and
                        // anything else gives read error 102.
                        if (result.commResult == TerminalDevice.ErrorCode.TIMEOUT) {
                            Log.d(TAG, "ReadCard timeOUt 2");
                            handler.post(timeoutNotifier);
                        } else if (result.commResult == TerminalDevice.ErrorCode.CONNDISCONNECT) {
                            errorCode = 111;
                            handler.post(errorNotifier);
                        } else if (result.commResult == TerminalDevice.ErrorCode.CANCEL) {
                            handler.post(cancelKeyNotifier);
                        } else {
                            Log.d(TAG, "Constants.ERROR_READ_ERROR");
                            errorCode = 102;
                            handler.post(errorNotifier);
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException aie) {
                    aie.printStackTrace();
                    errorCode = 102;
                    handler.post(errorNotifier);
                } catch (Exception e) {
                    e.printStackTrace();
                    errorCode = 102;
                    handler.post(errorNotifier);
                }
            }
        }).start();
    }

    @Override
    public void cancelSwiper() {
        // Runs on the caller's thread, not on a worker. The running startSwiper then reports
        // whatever result the Controller hands back; a CANCEL comm result there becomes
        // onPressCancelKey.
        if (!isConnected()) {
            errorCode = 111;
            handler.post(errorNotifier);
            return;
        }
        Log.d(TAG, "cancelSwiper");
        Controller.cancelComm();
    }

   /*=========================================================================================   密钥管理相关接口     =====================================================================================
    */


    @Override
    public synchronized void updateMainKey(final int type, final String mainKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    errorCode = 111;
                    handler.post(errorNotifier);
                    return;
                }
                if (isBatteryLow()) {
                    return;
                }

                // 主密钥类型（密钥值为 24 位或 40 位明文密钥值+8 位密钥校验值）
                if (type < 0 || type > 2) {
                    errorCode = 107;
                    handler.post(errorNotifier);
                    return;
                }
                // 主密钥值为空
                if (mainKey == null || mainKey.isEmpty()) {
                    errorCode = 107;
                    handler.post(errorNotifier);
                    return;
                }
                byte[] kekD1 = null;
                byte[] kekD2 = null;
                byte[] kekKvc = null;

                // Type 0 takes 24 hex characters: the first 16 are used for both D1 and D2, and
                // characters 16 to 24 are the check value. Types 1 and 2 take D1 from characters 0
                // to 16, D2 from 16 to 32 and the check value from 32 to 40, so type 1 takes 40
                // characters and type 2 at least 40.
                if (type == 0) {
                    if (mainKey.length() != 24) {
                        errorCode = 107;
                        handler.post(errorNotifier);
                        return;
                    }
                    kekD1 = ByteUtil.hexToBytes(mainKey.substring(0, 16));
                    kekD2 = ByteUtil.hexToBytes(mainKey.substring(0, 16));
                    kekKvc = ByteUtil.hexToBytes(mainKey.substring(16, 24));
                } else if (type == 1) {
                    if (mainKey.length() != 40) {
                        errorCode = 107;
                        handler.post(errorNotifier);
                        return;
                    }
                    kekD1 = ByteUtil.hexToBytes(mainKey.substring(0, 16));
                    kekD2 = ByteUtil.hexToBytes(mainKey.substring(16, 32));
                    kekKvc = ByteUtil.hexToBytes(mainKey.substring(32, 40));
                } else {
                    if (mainKey.length() < 40) {
                        errorCode = 107;
                        handler.post(errorNotifier);
                        return;
                    }
                    // Characters after the 40th are not read, so a 48-character type 2 key loads
                    // the same as its first 40.
                    kekD1 = ByteUtil.hexToBytes(mainKey.substring(0, 16));
                    kekD2 = ByteUtil.hexToBytes(mainKey.substring(16, 32));
                    kekKvc = ByteUtil.hexToBytes(mainKey.substring(32, 40));
                }
                Log.d(TAG, "updateMainKey type:" + type);
                // The key is loaded as the KEK at INDEX0 with the DOUBLE algorithm. INDEX0 is also
                // the index that updateWorkingKey passes to loadWorkKey.
                KeyVerifyResult result = Controller.loadMainKey(
                        TerminalDevice.KeyType.KEK, TerminalDevice.KeyIndex.INDEX0, TerminalDevice.KeyAlgo.DOUBLE, kekD1, kekD2, kekKvc);
                // onUpdateMasterKey receives result.valid. This method posts errors only from the
                // checks made before the load.
                masterKeyUpdated = result.valid;
                handler.post(masterKeyNotifier);

            }
        }).start();
    }

    @Override
    public synchronized void updateWorkingKey(final String mac, final String des,
                                              final String pin) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    errorCode = 111;
                    handler.post(errorNotifier);
                    return;
                }
                if (isBatteryLow()) {
                    return;
                }
                // Index handed to loadWorkKey. It is the same INDEX0 that updateMainKey loads the
                // KEK into.
                TerminalDevice.KeyIndex workKeyKekindex = TerminalDevice.KeyIndex.INDEX0;
                // mac and pin are required and des is optional. Missing keys and keys of different
                // lengths are both error 107.
                if (mac == null || pin == null) {
                    errorCode = 107;
                    handler.post(errorNotifier);
                    return;
                }
                // Without a des key, the mac key also goes into the data key slot.
                String dataKey = des != null ? des : mac;
                // All keys must have the same length, because the branch below picks the widening
                // rule from pin's length alone and applies it to mac and the data key as well.
                if (mac.length() != pin.length() || dataKey.length() != pin.length()) {
                    errorCode = 107;
                    handler.post(errorNotifier);
                    return;
                }
                String key = pin;
                // A 24-character pin key is widened to the 40-character form by putting its first
                // 16 characters in front of it, so both key halves are equal. For example, a
                // 24-character pin gives 16 + 24 = 40 characters, and mac and the data key are
                // added the same way, for 120 hex characters or 60 bytes. Keys of any other length
                // are joined as they are: pin + mac + data key.
                if (pin.length() == 24) {
                    key = pin.substring(0, pin.length() - 8) + pin
                            + mac.substring(0, mac.length() - 8) + mac + dataKey.substring(0, dataKey.length() - 8) + dataKey;
                } else {
                    key = pin + mac + dataKey;
                }
                // hexToBytes turns two hex characters into one byte. Three 32-character keys give
                // 96 characters and so 48 bytes.
                byte[] data = ByteUtil.hexToBytes(key);
                Log.d(TAG, "updateWorkingKey key len:" + data.length);

                // The byte count is passed with the data, and the bytes hold pin, mac and data key
                // in that order.
                KeyCheckResult result = Controller.loadWorkKey(
                        workKeyKekindex, TerminalDevice.CryptoMode.DOUBLEMAG, data, data.length);

                // onUpdateWorkingKey receives result.valid. Errors come only from the checks
                // before the load.
                workingKeyUpdated = result.valid;
                handler.post(workingKeyNotifier);
            }
        }).start();
    }

    /*=========================================================================================   加密相关接口     =====================================================================================
    */

    // 密码键盘输入密码
    @Override
    public synchronized void getPinBlock(final int encryptType, final int pinLength) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    errorCode = 111;
                    handler.post(errorNotifier);
                    return;
                }
                if (isBatteryLow()) {
                    return;
                }
                Log.d(TAG, "getPinBlock type:" + encryptType);
                // 不需要输入密码
                if (encryptType == 0) {
                    pinBlock = "";
                    handler.post(encryptPinNotifier);
                } else {
                    // 卡号为空
                    if (pan == null || pan.isEmpty()) {
                        // An empty PAN is error 106 here, while getEncryptionData uses 108 for the
                        // same case.
                        errorCode = 106;
                        handler.post(errorNotifier);
                        return;
                    }
                    // pinLength (the longest PIN) is cast to a byte; the cardholder has the
                    // reader's usual 60 s. The current PAN is passed to inputPin, so a card must
                    // have been read first.
                    DataResult result = Controller.inputPin((byte) pinLength, (byte) 60, pan);
                    Log.d(TAG, "InputPin result:" + result.commResult);
                    if (result.commResult == TerminalDevice.ErrorCode.NOERROR) {
                        // With a good comm result the PIN status picks the notifier. OK gives the
                        // block, CANCEL the cancel key and TIMEOUT onTimeout, and any other status
                        // posts nothing.
                        if (result.pinStatus.equals(TerminalDevice.PinStatus.OK)) {
                            Log.d(TAG, "getPinBlock ok");
                            // A PIN length of 0 gives an empty block, the same value that
                            // encryptType 0 reports.
                            if (result.pinLength == 0) {
                                pinBlock = "";
                            } else {
                                // Otherwise the block bytes go to the listener as hex text
                                // produced by HexUtil.toHex.
                                pinBlock = HexUtil.toHex(result.blockData);
                            }
                            handler.post(encryptPinNotifier);
                        } else if (result.pinStatus.equals(TerminalDevice.PinStatus.CANCEL)) {// 点击了取消
                            handler.post(cancelKeyNotifier);
                        } else if (result.pinStatus.equals(TerminalDevice.PinStatus.TIMEOUT)) {
                            Log.d(TAG, "Inputpin timeOUt 1");
                            handler.post(timeoutNotifier);
                        }
                    } else if (result.commResult == TerminalDevice.ErrorCode.TIMEOUT) {
                        Log.d(TAG, "Inputpin timeOUt 2");
                        handler.post(timeoutNotifier);
                    } else if (result.commResult == TerminalDevice.ErrorCode.CONNDISCONNECT) {
                        errorCode = 111;
                        handler.post(errorNotifier);
                    } else if (result.commResult == TerminalDevice.ErrorCode.CANCEL) {
                        handler.post(cancelKeyNotifier);
                    } else {
                        errorCode = 999;
                        handler.post(errorNotifier);
                    }
                }
            }
        }).start();
    }

    @Override
    public synchronized void calcMac(final String data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    errorCode = 111;
                    handler.post(errorNotifier);
                    return;
                }
                if (isBatteryLow()) {
                    return;
                }
                Log.d(TAG, "calcMac data len:" + data.length());
                // HexUtil.toBcd packs data from its start over its full length. The MAC is then
                // computed over the packed bytes and their count.
                byte[] btData = HexUtil.toBcd(data, 0, data.length(), 0);

                UcbResult result = Controller.calcMac(TerminalDevice.MacType.ENCRYPTION_MAC_UPAY, btData, btData.length);
                if (result.commResult.equals(TerminalDevice.ErrorCode.NOERROR)) {
                    // firstHalf is turned into the MAC as text using the platform charset, while
                    // secondHalf is hex-encoded.
                    mMac = new String(result.firstHalf);
                    // pinMacNotifier reads both mMac and macRandom, so both are set before it is
                    // posted.
                    macRandom = HexUtil.toHex(result.secondHalf);
                    Log.d(TAG, "calcMac mac:"
                            + ByteUtil.toSpacedHex(result.firstHalf, result.firstHalf.length));
                    Log.d(TAG, "calcMac mMacRandom:"
                            + ByteUtil.toSpacedHex(result.secondHalf, result.secondHalf.length));
                    Log.d(TAG, "calcMac mac1:"
                            + HexUtil.toHex(result.firstHalf));
                    Log.d(TAG, "calcMac mMacRandom1:"
                            + HexUtil.toHex(result.secondHalf));
                    handler.post(pinMacNotifier);
                } else {
                    errorCode = 999;
                    handler.post(errorNotifier);
                }
            }
        }).start();
    }

    /*=========================================================================================   获取特定参数接口     =====================================================================================
    */

    @Override
    public synchronized void getEncryptionData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    errorCode = 111;
                    handler.post(errorNotifier);
                    return;
                }
                if (isBatteryLow()) {
                    return;
                }
                // 卡号为空
                if (pan == null || pan.isEmpty()) {
                    errorCode = 108;
                    handler.post(errorNotifier);
                    return;
                }
                // Only the firmware string from this query is used, for appVersion. getAuthInfo
                // takes the PAN and supplies the serial, random value and data sent to the
                // listener.
                DeviceInfoResult info = Controller.queryPosInfo();
                ProtocolResponse response = Controller.getAuthInfo(pan);
                // The terminal type is a fixed string and is not read from the reader.
                terminalType = "03";
                snNumber = response.tusnValue;
                randomFactor = response.randomValue;
                encryptResult = response.sndataValue;
                appVersion = info.firmware;
                Log.d(TAG, "getEncryptionData terminalType:" + terminalType);
                Log.d(TAG, "getEncryptionData SnNumber:" + snNumber);
                Log.d(TAG, "getEncryptionData randomFactor:" + randomFactor);
                Log.d(TAG, "getEncryptionData result:" + encryptResult);
                Log.d(TAG, "getEncryptionData appVersion:" + appVersion);

                // All five values are set above before this post, and encryptionDataNotifier
                // passes them to onEncryptionData in that order.
                handler.post(encryptionDataNotifier);
            }
        }).start();
    }

    /*=========================================================================================   其他功能接口     =====================================================================================
    */

    // 生成二维码并显示
    @Override
    public synchronized void showQRCode(final String dataStr, final int qrWidth) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    errorCode = 111;
                    handler.post(errorNotifier);
                    return;
                }
                if (isBatteryLow()) {
                    return;
                }
                Log.d(TAG, "getShowQRCode:" + dataStr);
                // QrUtil.encode turns dataStr into display data. A width of 0 or less counts as
                // failure, nothing is sent, and onDevQrcode(false) is reported.
                QrUtil.Result result = QrUtil.encode(dataStr);
                if (result.width > 0) {
                    // Both the encoded width and the requested qrWidth go to the reader along with
                    // the data.
                    Controller.sendDisplayData(result.width, qrWidth, result.data);
                    qrcodeShown = true;
                    handler.post(qrcodeNotifier);
                } else {
                    qrcodeShown = false;
                    handler.post(qrcodeNotifier);
                }
            }
        }).start();
    }

    @Override
    public void backToMposHome() {
        // Unlike most operations this one is not synchronized. Once the checks pass it calls
        // checkPosStatus and reports onBackMposHome(true).
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    errorCode = 111;
                    handler.post(errorNotifier);
                    return;
                }
                if (isBatteryLow()) {
                    return;
                }
                Controller.checkPosStatus();
                handler.post(homeNotifier);
            }
        }).start();
    }


    /**
     * 公共数据
     */
    private String mMac;
    /**
     * These fields are written by worker threads and read by notifiers on the Handler thread. Each
     * holds only the latest value, so a later operation can overwrite one that has not yet been
     * delivered.
     */
    private String macRandom;
    private String snNumber;
    private String terminalType;
    /**
     * Written only through setPan, by startSwiper. It is cleared when a read starts and set when a
     * card is read, and getPinBlock and getEncryptionData read it.
     */
    private String pan;
    private String encryptResult;
    private String appVersion;
    private String randomFactor;
    private String batteryState;
    private String pbocSecondResult;
    /**
     * Card type code for onDetectedCard. It is 0, 1 or 2 and is set in the TransParam callback.
     */
    private int detectedCardType;
    /**
     * Code that errorNotifier sends next. The codes used here are 100, 102, 106, 107, 108, 111 and
     * 999.
     */
    private int errorCode;
    private String pinBlock;
    private boolean qrcodeShown;
    private boolean masterKeyUpdated;
    private boolean workingKeyUpdated;
    /**
     * Rebuilt by saveCardInfo for each card read, and null until the first one.
     */
    private Map<String, String> cardInfo;
    private Map<String, String> deviceInfo;

    /**
     * Put in front of the device label for both the KSN and TERMINALSN entries.
     */
    private final String ksnPrefix = "00003103";

    /**
     * Each notifier reads the shared fields when the Handler runs it, not when it is posted.
     */
    private Runnable connectedNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onDeviceConnected>>>");
                listener.onDeviceConnected();
            }
        }
    };

    private Runnable connectFailedNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onDeviceConnectedFailed>>>");
                listener.onDeviceConnectedFailed();
            }
        }
    };

    private Runnable disconnectedNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onDeviceDisconnected>>>");
                listener.onDeviceDisconnected();
            }
        }
    };

    private Runnable returnCardInfoNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onReturnCardInfo>>>");
                listener.onReturnCardInfo(cardInfo);
            }
        }
    };

    private Runnable detectedCardNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onDetectedCard>>>");
                listener.onDetectedCard(detectedCardType);
            }
        }
    };

    private Runnable returnDeviceInfoNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onReturnDeviceInfo>>>");
                listener.onReturnDeviceInfo(deviceInfo);
            }
        }
    };

    private Runnable waitingSwipeNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onWaitingForCardSwipe>>>");
                listener.onWaitingForCardSwipe();
            }
        }
    };

    private Runnable timeoutNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onTimeout>>>");
                listener.onTimeout();
            }
        }
    };

    /**
     * errorCode is read at run time, so the code sent is whichever value was written last before
     * this ran.
     */
    private Runnable errorNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onError>>>" + errorCode);
                listener.onError(errorCode);
            }
        }
    };

    private Runnable needInsertICNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onNeedInsertICCard>>>");
                listener.onNeedInsertICCard();
            }
        }
    };

    private Runnable encryptPinNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onEncryptPin>>>");
                listener.onEncryptPin(pinBlock);
            }
        }
    };

    private Runnable pinMacNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onPinMac>>>");
                listener.onPinMac(mMac, macRandom);
            }
        }
    };

    private Runnable cancelKeyNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onPressCancelKey>>>");
                listener.onPressCancelKey();
            }
        }
    };

    private Runnable encryptionDataNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onEncryptionData>>>");
                listener.onEncryptionData(terminalType, snNumber, randomFactor, encryptResult, appVersion);
            }
        }
    };

    private Runnable batteryNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onBatteryElectricity>>>");
                listener.onBatteryElectricity(batteryState);
            }
        }
    };

    private Runnable qrcodeNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onDevQrcode>>>");
                listener.onDevQrcode(qrcodeShown);
            }
        }
    };

    /**
     * Always passes true, because backToMposHome posts this only after its checks pass.
     */
    private Runnable homeNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onBackMposHome>>>");
                listener.onBackMposHome(true);
            }
        }
    };

    private Runnable pbocSecondNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onPBOCSecondResult>>>");
                listener.onPBOCSecondResult(pbocSecondResult);
            }
        }
    };

    private Runnable masterKeyNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onUpdateMasterKey>>>");
                listener.onUpdateMasterKey(masterKeyUpdated);
            }
        }
    };

    private Runnable workingKeyNotifier = new Runnable() {
        public void run() {
            if (listener != null) {
                Log.d(TAG, ">>>onUpdateWorkingKey>>>");
                listener.onUpdateWorkingKey(workingKeyUpdated);
            }
        }
    };

    /**
     * Builds a new map for each read and stores the values as given. HashMap accepts nulls, so a
     * missing track or IC field appears as a null value under its key.
     */
    private void saveCardInfo(String cardType, String pan, String expired,
                              String crdsqn, String track2, String track3, String icData) {
        cardInfo = new HashMap<String, String>();
        cardInfo.put("CARDTYPE", cardType); // 卡类型
        cardInfo.put("CARDNUMBER", pan); // 银行卡号
        cardInfo.put("EXPIRED", expired); // 卡过期日
        cardInfo.put("CRDSQN", crdsqn); // IC 卡序列号
        cardInfo.put("TRACK2", track2); // 二磁道数据
        cardInfo.put("TRACK3", track3); // 三磁道数据
        cardInfo.put("ICDATA", icData); // IC 卡芯片域数据
    }

    /**
     * The only place where pan is assigned.
     */
    private void setPan(String pan) {
        this.pan = pan;
    }

    /*========================================================================================     定义的一些方法（功能组件）     ======================================================================================*/

    // 判断电量
    private synchronized boolean isBatteryLow() {
        // Locked on the instance, so battery queries from workers running at the same time happen
        // one after another. It returns false when disconnected or when the query fails, letting
        // the caller go on, and true only after posting error 100.
        if (isConnected()) {

            DeviceInfoResult result = Controller.queryPosInfo();
            if (result.commResult == TerminalDevice.ErrorCode.NOERROR) {
                Log.d(TAG, "getBatteryState:"
                        + BatteryUtil.batteryLevelText(result.batteryLevel));
                // 电池可用电量
                if (result.batteryLevel <= 1) {
                    // 电池电量过低
                    errorCode = 100;
                    handler.post(errorNotifier);
                    return true;
                }
            }
        }
        return false;
    }
}
