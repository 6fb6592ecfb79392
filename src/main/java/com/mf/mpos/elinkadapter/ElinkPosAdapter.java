/*
 * Adapts the YLBasePos card-terminal interface, with its listener callbacks, onto the static
 * Controller of a terminal reached over Bluetooth. Device search uses the platform
 * BluetoothAdapter directly. startSearchDevice starts discovery and arms a timed stop, and
 * BluetoothReceiver turns each found device into a YLDeviceBaseInfo that is posted to
 * searchListener on the main thread. Most other operations pass their input and a ResultCallback
 * to connector, which was built with an SdkCallbackBridge whose methods call the Controller
 * synchronously and return plain values, null or false. The callbacks cast each result and turn it
 * into a listener success or onError call. getInstance must run first, because it creates the
 * context, handler and connector that later calls use.
 */
package com.mf.mpos.elinkadapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.util.Log;

import com.elink.sdk.YLBasePos;
import com.elink.sdk.callback.AddAidListener;
import com.elink.sdk.callback.AddPubKeyListener;
import com.elink.sdk.callback.CalcMacListener;
import com.elink.sdk.callback.CancelCMDListener;
import com.elink.sdk.callback.ClearAidsListener;
import com.elink.sdk.callback.ClearPubKeysListener;
import com.elink.sdk.callback.DeviceSearchListener;
import com.elink.sdk.callback.DownloadCallback;
import com.elink.sdk.callback.EnterFirmwareUpdateModeListener;
import com.elink.sdk.callback.GetBatchSerialSnListener;
import com.elink.sdk.callback.GetDateTimeListener;
import com.elink.sdk.callback.GetDeviceElectricityListener;
import com.elink.sdk.callback.GetDeviceInfoListener;
import com.elink.sdk.callback.InputPinListener;
import com.elink.sdk.callback.LoadMainKeyListener;
import com.elink.sdk.callback.LoadWorkKeyListener;
import com.elink.sdk.callback.OpenDeviceListener;
import com.elink.sdk.callback.QueryMKeyListener;
import com.elink.sdk.callback.SetBatchSerialSnListener;
import com.elink.sdk.callback.StopPBOCListener;
import com.elink.sdk.callback.WaitingCardListener;
import com.elink.sdk.entity.YLBackCardData;
import com.elink.sdk.entity.YLBatchSerialSn;
import com.elink.sdk.entity.YLDeviceBaseInfo;
import com.elink.sdk.entity.YLDeviceInfo;
import com.elink.sdk.entity.YLEMVProgress;
import com.elink.sdk.entity.YLInputPin;
import com.elink.sdk.entity.YLKeyData;
import com.elink.sdk.entity.YLMasterKey;
import com.elink.sdk.entity.YLSwipCardInfo;
import com.elink.sdk.entity.YLTrackDataInfo;
import com.elink.sdk.enums.YLCardType;
import com.elink.sdk.enums.YLChannel;
import com.elink.sdk.enums.YLLogState;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TerminalDevice;
import com.mf.mpos.pub.param.TransParam;
import com.mf.mpos.pub.result.CardResult;
import com.mf.mpos.pub.result.ConnectResult;
import com.mf.mpos.pub.result.DataResult;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.result.KeyCheckResult;
import com.mf.mpos.pub.result.KeyVerifyResult;
import com.mf.mpos.pub.result.UcbResult;
import com.mf.mpos.util.ByteUtil;
import com.mf.mpos.yeepay.ParamStore;
import com.mf.mpos.yj.ConnectionManager;
import com.mf.mpos.bluetooth2.ResultCallback;
import com.mf.yeepay.mpos.support.ParamKey;

import java.util.ArrayList;
import java.util.Map;

public class ElinkPosAdapter  implements YLBasePos {

    /**
     * Shared across the process; getInstance sets it once and returns it from then on, so only the
     * first caller's object gets initialised.
     */
    static ElinkPosAdapter instance = null;
    private String TAG = "DorvaFenPos";

    private Context context;
    private Handler handler;
    private ConnectionManager connector;
    /**
     * Non-null only while a search runs. The receiver checks it both to report found devices and
     * to restart discovery when Bluetooth comes on.
     */
    DeviceSearchListener searchListener = null;
    /**
     * Holds the pending timed stop so that a later start or stop can remove it with
     * handler.removeCallbacks.
     */
    private Runnable searchTimeout;


    @Override
    public YLBasePos getInstance(Context context) {
        if (instance == null) {
            Controller.init(context, TerminalDevice.ConnectType.BLUETOOTH);
            connector = new ConnectionManager(new SdkCallbackBridge(), context);
            this.context = context.getApplicationContext();
            instance = this;
            handler = new Handler(context.getMainLooper());
            registerBluetoothReceiver();
        }
        return instance;
    }

    /**
     * Listens for found devices, ACL disconnects and adapter state changes. A failure to register
     * is printed and swallowed, and then a search never reports any device.
     */
    void registerBluetoothReceiver() {
        try {
            BluetoothReceiver receiver = new BluetoothReceiver();
            IntentFilter discoveryFilter = new IntentFilter();
            discoveryFilter.addAction(BluetoothDevice.ACTION_FOUND);
            discoveryFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            discoveryFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            context.getApplicationContext().registerReceiver(receiver, discoveryFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the synchronous side of each operation. Every method calls the Controller and reports
     * failure by returning null or false instead of calling a listener.
     */
    class SdkCallbackBridge {
        /**
         * Supplies the batch and flow numbers that readBatchSerialSn reports.
         */
        ParamStore paramStore = new ParamStore();

        /**
         * Opens the link rather than only checking it. Controller.connectPos is given the device
         * identifier, which the receiver fills with the Bluetooth address, and the result is
         * whether that connect succeeded.
         */
        public Boolean isDeviceConnected(YLDeviceBaseInfo info) {
            return Controller.connectPos(info.getDeviceIndentifier()).success;
        }

        public Boolean disconnect() {
            // The link is dropped and false is returned whatever the outcome.
            Controller.disconnectPos();
            return false;
        }

        public String getSerialNumber() {
            ConnectResult connectResult= Controller.getPosCode();
            // The terminal code text is returned only when the comm result is NOERROR; any other
            // error code gives null.
            if(connectResult.commResult== TerminalDevice.ErrorCode.NOERROR){
                return connectResult.text;
            }else{
                return null;
            }
        }

        public YLDeviceInfo readDeviceInfo() {
           DeviceInfoResult deviceInfoResult= Controller.queryPosInfo();
           // Both model and type are fixed strings, and the one reported serial fills both the
           // hardware and customer SN fields. A comm error gives null.
           if(deviceInfoResult.commResult == TerminalDevice.ErrorCode.NOERROR){
            YLDeviceInfo deviceInfo= new YLDeviceInfo();
               deviceInfo.setDeviceModel("MF60");
              deviceInfo.setUserSoftVer(deviceInfoResult.firmware);
               deviceInfo.setHardwareSN(deviceInfoResult.serial);
               deviceInfo.setCustormerSN(deviceInfoResult.serial);
               deviceInfo.setDeviceType("MF60");
               return deviceInfo;
           }
            return null;
        }

        public YLBatchSerialSn readBatchSerialSn() {
            YLBatchSerialSn batchSerialSn=new YLBatchSerialSn();

            ArrayList<ParamKey> keys = new ArrayList<>();
            Map<ParamKey, String> params = paramStore.readParams(keys);
            // Batch and serial numbers come from the DeviceParamBatchNo and DeviceParamFlowNo
            // entries of the stored parameters, not from the terminal.
            batchSerialSn.setBatchNo(params.get(ParamKey.DeviceParamBatchNo));
            batchSerialSn.setSerialNo(params.get(ParamKey.DeviceParamFlowNo));

            DeviceInfoResult deviceInfoResult= Controller.queryPosInfo();
            // The terminal is still queried for its serial number. On a comm error the stored
            // values just read are discarded and null is returned.
            if(deviceInfoResult.commResult== TerminalDevice.ErrorCode.NOERROR){
                batchSerialSn.setCustormerSN(deviceInfoResult.serial);
                return batchSerialSn;
            }else{
                return null;
            }
        }
        public YLMasterKey getMasterKey() {
            return null;
        }


        public Boolean setBatchSerialSn(final YLBatchSerialSn batchSerialSn) {
            return false;
        }

        public Boolean loadKek(final String kekData) {
            // kekData is read as hex at fixed offsets: 16 hex chars of the key's first half, the
            // next 16 as its second half, then 8 as the key's check value, so at least 40 hex chars
            // are read.
            byte[] kekD1 = ByteUtil.hexToBytes(kekData.substring(0, 16));
            byte[] kekD2 = ByteUtil.hexToBytes(kekData.substring(16, 32));
            byte[] kekKvc = ByteUtil.hexToBytes(kekData.substring(32, 40));
            // The key is loaded as KEK at index 0 with the DOUBLE algorithm. A kekData shorter
            // than 40 chars makes substring throw StringIndexOutOfBoundsException before this
            // call.
            KeyVerifyResult keyVerifyResult= Controller.loadMainKey(TerminalDevice.KeyType.KEK, TerminalDevice.KeyIndex.INDEX0, TerminalDevice.KeyAlgo.DOUBLE,kekD1,kekD2,kekKvc);
            // Success needs both a clean exchange and the valid flag of the result. A comm error
            // or a rejected key both give false.
            if(keyVerifyResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR) && keyVerifyResult.valid == true){
                return true;
            }else{
                return false;
            }
        }

        public Boolean loadWorkKeys(final YLKeyData keyData) {
            byte[] pinKey=ByteUtil.hexToBytes(keyData.getPinKeyData());
            byte[] macKey = ByteUtil.hexToBytes(keyData.getMacKeyData());
            byte[] trackKey = ByteUtil.hexToBytes(keyData.getTrack2KeyData());
            // The three keys are concatenated as PIN, then MAC, then track key. For example, three
            // 16-byte keys give allLen 48, with the MAC key at offset 16 and the track key at
            // offset 32.
            final int allLen = pinKey.length + macKey.length + trackKey.length;
            byte[] allData = new byte[allLen];
            System.arraycopy(pinKey, 0, allData, 0, pinKey.length);
            System.arraycopy(macKey, 0, allData, pinKey.length, macKey.length);
            System.arraycopy(trackKey, 0, allData, pinKey.length
                    + macKey.length, trackKey.length);
            // All three keys go to index 0 in one call under DOUBLEMAG mode, so loading succeeds
            // or fails for the set as a whole.
            KeyCheckResult keyCheckResult= Controller.loadWorkKey(TerminalDevice.KeyIndex.INDEX0, TerminalDevice.CryptoMode.DOUBLEMAG,allData,allLen);
            if(keyCheckResult.commResult.equals(TerminalDevice.ErrorCode.NOERROR) && keyCheckResult.valid == true){
                return true;
            }else{
                return false;
            }
        }

        public YLBackCardData readCard(final YLSwipCardInfo info) {
            TransParam param= new TransParam();
            // A timeout of zero keeps the default of TransParam. Any other value is cast to
            // a byte, so only values from 1 to 255 survive, and larger ones wrap around.
            if(info.getTimeout()!=0){
                param.setReadTimeout((byte)info.getTimeout());
            }
            /**交易类型*/
            param.setFunction(TerminalDevice.FuncType.FUNC_SALE);
            /**交易金额*/
            param.setAmount(Long.parseLong(info.getMoneyNum()));
            param.setSubType((byte) 0x00);
            CardResult cardResult = Controller.startSaleTransaction(param);
            // A card is returned only when the exchange had no comm error and the result reports
            // success; otherwise the caller gets null.
            if(cardResult.commResult== TerminalDevice.ErrorCode.NOERROR && cardResult.isSuccess()){
                YLBackCardData backCardData=new YLBackCardData();
                // Card types 1, 2 and 3 map to magnetic, ICC and RF. Any other value leaves the
                // card type of the returned data unset.
                switch (cardResult.cardType) {
                    case 1:
                        backCardData.setYlCardType(YLCardType.MAGNETIC);
                        break;
                    case 2:
                        backCardData.setYlCardType(YLCardType.ICC);
                        break;
                    case 3:
                        backCardData.setYlCardType(YLCardType.RF);
                        break;
                }
                // The EMV fields are filled for every card type. track2 is stored both in the EMV
                // data and in the track info.
                YLEMVProgress emvProgress = new YLEMVProgress();
                emvProgress.setPanSerialNO(cardResult.cardSerialNo);
                emvProgress.setCardExpired(cardResult.cardExpiry);
                emvProgress.setTlv(cardResult.icData);
                emvProgress.setTrack2data(cardResult.track2);
                emvProgress.setYlPan(cardResult.pan);
                backCardData.setEmvProgressData(emvProgress);
                YLTrackDataInfo trackDataInfo = new YLTrackDataInfo();
                trackDataInfo.setSecondTrack(cardResult.track2);
                trackDataInfo.setThirdTrack(cardResult.track3);
                backCardData.setTrackDataInfo(trackDataInfo);
                return backCardData;
            }
            return null;
        }

        public byte[] readPin(final YLInputPin info) {
            // The timeout is cast to a byte like the read timeout, so values above 255 wrap. The
            // PIN block is returned only when the exchange is clean and pinStatus is OK; any other
            // status gives null.
            DataResult dataResult = Controller.inputPin((byte)0x06,(byte)info.getTimeout(),info.getPan());
            if(dataResult.commResult == TerminalDevice.ErrorCode.NOERROR
                    && dataResult.pinStatus == TerminalDevice.PinStatus.OK){
                return dataResult.blockData;
            }
            return null;
        }

        public byte[] calcMacData(final String info) {
            // String.getBytes() with no argument encodes with the platform default charset, so the
            // MAC covers those bytes.
            byte[] data = info.getBytes();
            UcbResult ucbResult= Controller.calcMac(TerminalDevice.MacType.ENCRYPTION_MAC_UPAY,data,data.length);
            if(ucbResult.commResult == TerminalDevice.ErrorCode.NOERROR){
               // Only the firstHalf field of the MAC result is handed back.
               return ucbResult.firstHalf;
            }
            return null;
        }

        public void clearAids(final ClearAidsListener listener) {
        }

        public void addAid(final String info, final AddAidListener listener) {
        }

        public void addPubKey(final String info, final AddPubKeyListener listener) {
        }

        public void clearPubKeys(final ClearPubKeysListener listener) {
        }

        public void enterFirmwareUpdateMode(EnterFirmwareUpdateModeListener listener) {
        }

        public void downloadFirmware(String path, DownloadCallback callback) {
        }
        public void stopPboc(StopPBOCListener callback) {
        }
    }

    public void startSearchDevice(DeviceSearchListener listener, long millis) {
        Log.w(TAG, "startSearchDevice: " + Long.toString(millis));
        this.searchListener = listener;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // enable() is asynchronous, so Bluetooth may still be off when discovery is started below.
        if (!adapter.isEnabled()) {
            adapter.enable();
        }
        // Any open terminal link is dropped before scanning begins.
        Controller.disconnectPos();
        // An ongoing discovery is cancelled first, so startDiscovery starts a fresh scan. Enabling
        // is asynchronous: while Bluetooth is still turning on this start fails, and the receiver
        // starts the discovery once Bluetooth is on.
        adapter.cancelDiscovery();
        adapter.startDiscovery();
        // After millis the search is stopped. That also sets searchListener to null, so the
        // listener is kept first; a search already stopped has none to call discoverComplete on.
        // The stop of a search started before this one is removed, so it cannot end this one.
        handler.removeCallbacks(searchTimeout);
        handler.postDelayed(searchTimeout = new Runnable() {
            public void run() {
                DeviceSearchListener current = ElinkPosAdapter.this.searchListener;
                ElinkPosAdapter.this.stopSearchDevice();
                if (current != null) {
                    current.discoverComplete();
                }
            }
        }, millis);
    }

    public void stopSearchDevice() {
        // searchListener is cleared first. Found-device posts already queued then see null at run
        // time and are dropped instead of reaching a caller that stopped searching.
        Log.w(TAG, "stopSearchDevice: ");
        searchListener = null;
        // The pending stop is removed, so it cannot end a search started after this one.
        handler.removeCallbacks(searchTimeout);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.cancelDiscovery();
    }


    public void openDevice(final YLDeviceBaseInfo info, final OpenDeviceListener openListener) {
        Log.w(TAG, "openDevice: " + info.getDeviceIndentifier());
        connector.submitDevice(info, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The result is unboxed to boolean, so a null result would throw
                // NullPointerException here.
                boolean success = (boolean) result;
                if(success) {
                    openListener.openDeviceSucc();
                    return;
                }
                // Every connect failure is reported with the same code, -1.
                openListener.onError(-1, "Connection failed");
            }
        });
    }

    public void closeDevice() {
        Log.w(TAG, "closeDevice ");
        // The result is ignored, so callers get no confirmation that the close finished.
        connector.submit(new ResultCallback() {
            @Override
            public void onResult(Object result) {

            }
        });
    }

    public boolean isSdkReady() {
        // This reflects the Controller's connection state only, not whether a search is running.
        return Controller.isConnected();
    }

    public void getDateTime(final GetDateTimeListener dateTimeListener) {
        Log.w(TAG, "getDateTime ");
        connector.submit(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The result is passed on as a String without a null check, and there is no error
                // path.
                String date=(String)result;
                dateTimeListener.onGetDateTimeSucc(date);
            }
        });
    }

    public void setTradeLogState(YLLogState state) {
        // Only OPEN_COM_TRADE_LOG turns Controller debugging on; every other state turns it off.
        boolean debugEnabled = state == YLLogState.OPEN_COM_TRADE_LOG ? true : false;
        Controller.setDebugEnabled(debugEnabled);
    }

    public void getDeviceElectricity(final GetDeviceElectricityListener listener) {
        connector.submit(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                instance = null;
            }
        });
    }

    public void getDeviceInfo(final GetDeviceInfoListener infoListener) {
        Log.w(TAG, "getDateTime ");
        connector.submit(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A null result is the failure signal and is reported as onError with code 1.
                YLDeviceInfo info=(YLDeviceInfo)result;
                if(info!=null){
                    infoListener.onGetDeviceInfoSucc(info);
                }else{
                    infoListener.onError(1,"Reading information failed");
                }
            }
        });
    }

    public void getBatchSerialSn(final GetBatchSerialSnListener listener) {
        connector.submit(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                instance = null;
            }
        });
    }

    public void setBatchSerialSn(YLBatchSerialSn batchSerialSn, final SetBatchSerialSnListener listener) {
        connector.submitBatchSerialSn(batchSerialSn, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                instance = null;
            }
        });
    }

    public void cancelCommand(final CancelCMDListener listener) {
        // The current exchange is cancelled and the terminal status is then checked, both
        // synchronously on the caller's thread.
        Controller.cancelComm();
        Controller.checkPosStatus();
    }

    public String getSdkVersion() {
        return Controller.getVersion();
    }

    public void queryMasterKey(final QueryMKeyListener listener) {
        connector.submit(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                instance = null;
            }
        });
    }

    public void loadMainKey(String kek, final LoadMainKeyListener mainKeyListener) {
            connector.submitString(kek,new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    // A true result calls onLoadMasterKeySucc; false is reported as onError with
                    // -1.
                    boolean success = (boolean) result;
                    if(success) {
                        mainKeyListener.onLoadMasterKeySucc();
                        return;
                    }
                    mainKeyListener.onError(-1, "loadMainKey error");
                }
            });
    }

    public void loadWorkKey(YLKeyData keyData, final LoadWorkKeyListener workKeyListener) {
        connector.submitKeyData(keyData, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // This follows the same boolean contract as loadMainKey, with the same -1 error
                // code.
                boolean success = (boolean) result;
                if(success) {
                    workKeyListener.onLoadWorkKeySucc();
                    return;
                }
                workKeyListener.onError(-1, "loadWorkKeyMacKey error");
            }
        });
    }

    public void waitForCard(YLSwipCardInfo info, final WaitingCardListener cardListener) {
        connector.submitCardInfo(info, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A null result means the card read failed and maps to onError with code 1; any
                // other result is passed to the listener unchanged.
                YLBackCardData data=(YLBackCardData)result;
                if(data!=null){
                    cardListener.onWaitingCardSucc(data);
                }else{
                    cardListener.onError(1,"Card reading failed");
                }
            }
        });
    }

    public void inputPin(YLInputPin info, final InputPinListener pinListener) {
        connector.submitPin(info, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A null block means the PIN entry did not complete with an OK status and is
                // reported as onError with code 1.
                byte[] data=(byte[])result;
                if(data!=null){
                    pinListener.onInputPinSucc(data);
                }else{
                    pinListener.onError(1,"PIN entry failed");
                }

            }
        });
    }

    public void addAid(String aid, final AddAidListener listener) {
        connector.submitString(aid, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                instance = null;
            }
        });
    }

    public void addPubKey(String pubKey, final AddPubKeyListener listener) {
        connector.submitString(pubKey, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                instance = null;
            }
        });
    }

    public void clearAids(final ClearAidsListener listener) {
        connector.submit(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                instance = null;
            }
        });
    }

    public void clearPubKeys(final ClearPubKeysListener listener) {
        connector.submit(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                instance = null;
            }
        });
    }

    public void stopPboc(final StopPBOCListener listener) {
        connector.submit(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                instance = null;
            }
        });
    }

    public void calcMac(String macData, final CalcMacListener macListener) {
        connector.submitString(macData, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // A null result is reported as onError with code 1; otherwise the returned bytes
                // are the MAC handed to the listener.
                byte[] data=(byte[])result;
                if(data!=null){
                    macListener.onCalcMacSucc(data);
                }else{
                    macListener.onError(1,"Failed to calculate MAC");
                }
            }
        });
    }

    public void enterFirmwareUpdateMode(EnterFirmwareUpdateModeListener listener) {

    }

    public void downloadFirmware(String path, DownloadCallback callback) {

    }

    /**
     * Translates platform Bluetooth broadcasts into search results for the current searchListener.
     */
    class BluetoothReceiver extends BroadcastReceiver {

        public BluetoothReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            try {
                // ACTION_FOUND and Bluetooth coming on are handled. ACL disconnects are received
                // but ignored.
                if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        // getName() can be null for a device that has not reported a name, and
                        // that null is passed on as the device name.
                        Log.v(TAG, "Name : " + device.getName()+" Address: "+device.getAddress());
                        // The info is built only while a search is active, so devices found after
                        // a stop are logged but not reported.
                        if(searchListener!=null) {
                            final YLDeviceBaseInfo deviceInfo = new YLDeviceBaseInfo();
                            deviceInfo.setDeviceChannel(YLChannel.BLUETOOTH);
                            deviceInfo.setDeviceName(device.getName());
                            deviceInfo.setDeviceIndentifier(device.getAddress());

                            // Reports are delivered through handler on the main looper, the same
                            // thread that runs the timed stop.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The listener is checked again because stopSearchDevice may
                                    // have cleared it between the post and this run.
                                    if(searchListener!=null) {
                                        searchListener.discoverOneDevice(deviceInfo);
                                    }
                                }
                            });
                        }
                    }
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
                    // Discovery is restarted only while a search is pending and Bluetooth has just
                    // reached STATE_ON. This finishes a startSearchDevice that had to turn
                    // Bluetooth on first.
                    if (searchListener != null
                            && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
                        BluetoothAdapter.getDefaultAdapter().startDiscovery();
                    }
                }
            } catch (Exception e) {

            }
        }

    }
}
