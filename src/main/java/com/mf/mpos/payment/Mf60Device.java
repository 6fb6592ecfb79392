/*
 * Implements the payment library's IMposDevice interface for the MF60 reader as a single shared
 * instance. Most operations are passed to a ConnectionManager built around a DeviceCommands
 * object. Each operation supplies a ResultCallback that casts the untyped result to the expected
 * type and translates it into the caller's success or error listener call, using -1, -2, 0 or an
 * ErrorCode ordinal as error codes. The name and MAC given to connect are kept and later reported
 * by fetchDevInfo, so device info shows empty strings until connect has run. Two plug listeners
 * are swapped on Controller: a logging-only one during closeDevice, and one that reports
 * unplugging to the registered DeviceLoseListener.
 */
package com.mf.mpos.payment;

import android.content.Context;
import android.util.Log;

import com.cnepay.cnepayinterfacelib.CalculateMacListener;
import com.cnepay.cnepayinterfacelib.CallbackPBOCData;
import com.cnepay.cnepayinterfacelib.CardInfo;
import com.cnepay.cnepayinterfacelib.CloseDeviceListener;
import com.cnepay.cnepayinterfacelib.ConnectDeviceListener;
import com.cnepay.cnepayinterfacelib.DeviceLoseListener;
import com.cnepay.cnepayinterfacelib.DisplayLineBean;
import com.cnepay.cnepayinterfacelib.DisplayLinesListener;
import com.cnepay.cnepayinterfacelib.FetchDevInfo;
import com.cnepay.cnepayinterfacelib.FetchDevInfoListener;
import com.cnepay.cnepayinterfacelib.IMposDevice;
import com.cnepay.cnepayinterfacelib.InputPinBean;
import com.cnepay.cnepayinterfacelib.InputPinListener;
import com.cnepay.cnepayinterfacelib.NotifyPBOCData;
import com.cnepay.cnepayinterfacelib.OnLineICProcessListener;
import com.cnepay.cnepayinterfacelib.PbocStopListener;
import com.cnepay.cnepayinterfacelib.ReadCipherListener;
import com.cnepay.cnepayinterfacelib.ReadICListener;
import com.cnepay.cnepayinterfacelib.SwipeCardBean;
import com.cnepay.cnepayinterfacelib.UpdateICPublicKeyListener;
import com.cnepay.cnepayinterfacelib.UpdateWorkingKeyListener;
import com.cnepay.cnepayinterfacelib.WaitCardListener;
import com.cnepay.cnepayinterfacelib.WorkKeyData;
import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TerminalDevice.ConnectType;
import com.mf.mpos.pub.TerminalDevice.ErrorCode;
import com.mf.mpos.pub.result.StatusInfo;
import com.mf.mpos.pub.result.DeviceInfoResult;
import com.mf.mpos.pub.result.KeyCheckResult;
import com.mf.mpos.yj.ConnectionManager;
import com.mf.mpos.bluetooth2.ResultCallback;

public class Mf60Device implements IMposDevice {
    private static final String TAG = "MF60DeviceImpl";
    /**
     * Shared instance created lazily by getInstance.
     */
    private static Mf60Device instance;
    private final ConnectionManager device;
    /**
     * Set by connect and copied into the FetchDevInfo returned by fetchDevInfo; empty strings
     * until connect is called.
     */
    private String deviceName = "";
    private String deviceMac = "";
    private Context context;
    private SwipeCardBean swipeCard = null;

    private Mf60Device(Context context) {
        this.context = context;
        // The DeviceCommands created here shares this context and is handed to the
        // ConnectionManager, through which the device-bound calls below are routed.
        device = new ConnectionManager(new DeviceCommands(this.context), this.context);
    }

    public static Mf60Device getInstance(Context context) {
        // Only the first call creates the instance, so the context passed then is kept and later
        // contexts are ignored.
        if (instance == null) {
            instance = new Mf60Device(context);
        }
        return instance;
    }

    @Override
    public void openBluetooth(Context context) {
        // Initializes Controller with the context stored at construction, not the one passed in.
        Controller.initWithManufacturer(this.context, ConnectType.BLUETOOTH, 28);
    }

    @Override
    public void connect(String name, String mac, final ConnectDeviceListener connectListener) {
        deviceName = name;
        deviceMac = mac;
        device.connectDevice(name, mac, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                // The result is cast to StatusInfo; a failed connection is reported with code 0.
                if (((StatusInfo) result).success) {
                    connectListener.openSucc();
                } else {
                    connectListener.openFail(0, "connect error");
                }
            }
        });
    }

    @Override
    public void fetchDevInfo(final FetchDevInfoListener fetchListener) {
        device.execute(new ResultCallback() {
            @Override
            public void onResult(Object result) {
                DeviceInfoResult deviceInfo = (DeviceInfoResult) result;
                // The KSN is taken from the device label and the hardware version from hardware;
                // type and model are fixed to "MF60".
                if (deviceInfo.commResult == ErrorCode.NOERROR) {
                    FetchDevInfo devInfo = new FetchDevInfo();
                    devInfo.ksn = deviceInfo.label;
                    devInfo.hardwareVer = deviceInfo.hardware;
                    devInfo.mac = deviceMac;
                    devInfo.name = deviceName;
                    devInfo.deviceType = "MF60";
                    devInfo.deviceModel = "MF60";
                    fetchListener.onSuccess(devInfo);
                } else {
                    // The reported error code is the ordinal of the ErrorCode value.
                    fetchListener.onFailed(deviceInfo.commResult.ordinal(), "getDeviceInfo error");
                }
            }
        });
    }

    @Override
    public void updateWorkingKey(WorkKeyData workKeyData, final UpdateWorkingKeyListener updateListener) {
        device.updateWorkKey(workKeyData, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                KeyCheckResult keyCheck = (KeyCheckResult) result;
                // a null result means the key part was only buffered
                if (keyCheck == null) {
                    updateListener.onSuccess();
                } else {
                    Log.i(TAG, keyCheck.commResult.getMessage());
                    // An error code other than NOERROR is reported through onError, as a failed
                    // check value is.
                    if (keyCheck.commResult.equals(ErrorCode.NOERROR)) {
                        // When the exchange succeeds but the key check is invalid, the code passed
                        // to onError is the ordinal of NOERROR itself.
                        if (keyCheck.valid) {
                            updateListener.onSuccess();
                        } else {
                            updateListener.onError(keyCheck.commResult.ordinal(), "updateWorkingKey error");
                        }
                    } else {
                        updateListener.onError(keyCheck.commResult.ordinal(), "updateWorkingKey error");
                    }
                }
            }
        });
    }

    @Override
    public void updateAid(String[] aid, final UpdateICPublicKeyListener updateListener) {
        // The result is unboxed as a boolean; false is reported as error -1 with the message
        // "updateAid".
        device.updateKeys(aid, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                boolean update = (boolean) result;
                if (update) {
                    updateListener.onSuccess();
                } else {
                    updateListener.onError(-1, "updateAid");
                }
            }
        });
    }

    @Override
    public void updateRid(String[] rid, final UpdateICPublicKeyListener updateListener) {
        // Follows the same pattern as updateAid, but its error message is "updateRid".
        device.updateKeys(rid, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                boolean update = (boolean) result;
                if (update) {
                    updateListener.onSuccess();
                } else {
                    updateListener.onError(-1, "updateRid");
                }
            }
        });
    }

    @Override
    public void startWaitingCard(SwipeCardBean swipeCard, final WaitCardListener waitListener) {
        // Remembers the card request given for this wait.
        this.swipeCard = swipeCard;
        device.waitForCard(swipeCard, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                int code = (int) result;
                // The codes follow DeviceCommands.waitForCard: -999 (read failed) becomes error -1
                // and -998 (unsupported card kind) becomes error -2.
                if (code == -999) {
                    waitListener.onError(-1, "startWaitingCard error");
                } else if (code == -998) {
                    waitListener.onError(-2, "cardType error");
                } else {
                    // 1 (magnetic), 0 (IC) and -2 (contactless) are passed to onSuccess unchanged.
                    // So -2 in onSuccess means contactless, while -2 in onError means an
                    // unsupported card kind.
                    waitListener.onSuccess(code);
                }
            }
        });
    }

    @Override
    public void readICData(final ReadICListener readListener) {
        // A null CardInfo result is reported as error -1.
        device.execute(new ResultCallback() {

            @Override
            public void onResult(Object result) {
                CardInfo cardInfo = (CardInfo) result;
                if (cardInfo != null) {
                    readListener.onSuccess(cardInfo);
                } else {
                    readListener.onError(-1, "startPBOCReadICData error");
                }
            }
        });
    }

    @Override
    public void readCipher(final ReadCipherListener cipherListener) {
        // Uses the same execute call and null check as readICData, and the same error message.
        device.execute(new ResultCallback() {

            @Override
            public void onResult(Object result) {
                CardInfo cardInfo = (CardInfo) result;
                if (cardInfo != null) {
                    cipherListener.onSuccess(cardInfo);
                } else {
                    cipherListener.onError(-1, "startPBOCReadICData error");
                }
            }
        });
    }

    @Override
    public void inputPin(InputPinBean inputPinInfo, final InputPinListener pinListener) {
        // A null CardInfo means the PIN was not entered with status OK or the exchange failed, and
        // is reported as -1.
        device.readPin(inputPinInfo, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                CardInfo cardInfo = (CardInfo) result;
                if (cardInfo != null) {
                    pinListener.onSuccess(cardInfo);
                } else {
                    pinListener.onError(-1, "inputPin error");
                }
            }
        });
    }

    @Override
    public void calculateMac(String data, final CalculateMacListener macListener) {
        // A null MAC array is reported as error -1.
        device.calculateMac(data, new ResultCallback() {

            @Override
            public void onResult(Object result) {
                byte[] mac = (byte[]) result;
                if (mac != null) {
                    macListener.onSuccess(mac);
                } else {
                    macListener.onError(-1, "calculateMac error");
                }
            }
        });
    }

    @Override
    public void onLineICProcess(CallbackPBOCData pbocData, final OnLineICProcessListener onLineListener) {
        // A null NotifyPBOCData is reported as error -1 through onEorror.
        device.processOnlineIc(pbocData, new ResultCallback() {
            @Override
            public void onResult(Object result) {
                NotifyPBOCData notifyPBOCData = (NotifyPBOCData) result;
                if (notifyPBOCData != null) {
                    onLineListener.onSuccess(notifyPBOCData);
                } else {
                    onLineListener.onEorror(-1, "onLineICProcess error");
                }
            }
        });
    }

    @Override
    public void displayLines(DisplayLineBean displayLineBean, DisplayLinesListener displayLinesListener) {
        // Reports success immediately without any device call.
        displayLinesListener.success();
    }

    @Override
    public void closeDevice(CloseDeviceListener closeListener) {
        // swap in the logging-only listener so a deliberate disconnect is not reported as a device loss
        Controller.pluginListener = plugListener;
        // The disconnect runs while only the logging listener is installed, and onSuccess follows
        // without checking its outcome.
        Controller.disconnectPos();
        closeListener.onSuccess();
        // statusObserver is reinstalled even when no device-lose listener has been set; it checks
        // for a null listener before reporting.
        Controller.pluginListener = statusObserver;
    }

    @Override
    public void stopPboc(final PbocStopListener stopListener) {
        // Success is reported whatever result the callback receives.
        device.execute(new ResultCallback() {

            @Override
            public void onResult(Object result) {
                stopListener.success();
            }
        });
    }

    @Override
    public void resetDevice() {
        // Controller communication is cancelled before the connection manager is reset.
        Controller.cancelComm();
        device.reset();
    }

    @Override
    public void setDeviceLoseListener(DeviceLoseListener listener) {
        deviceLoseListener = listener;
        // Installing statusObserver here makes later unplug events reach the new listener.
        Controller.pluginListener = statusObserver;
    }

    @Override
    public void powerOff() {
        // Tears down Controller as a whole.
        Controller.destroy();
    }

    @Override
    public void setVerbose(boolean enable) {
        Controller.setDebugEnabled(enable);
    }

    /**
     * Logs plug events only; installed during closeDevice so that the deliberate disconnect
     * reaches no DeviceLoseListener.
     */
    Controller.PluginListener plugListener = new Controller.PluginListener() {

        @Override
        public void onPlugout(String address) {
            Log.i(TAG, "listener device_Plugout " + address);
        }

        @Override
        public void onPlugin(String address) {
            Log.i(TAG, "listener device_Plugin " + address);
        }
    };

    /**
     * Null until setDeviceLoseListener is called; statusObserver reads it on each unplug event.
     */
    DeviceLoseListener deviceLoseListener = null;
    /**
     * Forwards an unplug event to deviceLoseListener when one is set; plug-in events are only
     * logged.
     */
    Controller.PluginListener statusObserver = new Controller.PluginListener() {

        @Override
        public void onPlugout(String address) {
            Log.i(TAG, "deviceStatusObserverlistener device_Plugout " + address);
            if (deviceLoseListener != null)
                deviceLoseListener.deviceLose();
        }

        @Override
        public void onPlugin(String address) {
            Log.i(TAG, "deviceStatusObserverlistener device_Plugin " + address);
        }
    };
}
