/*
 * Binds the shared command layer to a Bluetooth terminal. The constructor sets up Controller for
 * Bluetooth and routes plug-in events to callback.onWaiting. connectDevice opens the link and
 * caches the PSAM and device info that CommandController's card and KSN methods read. release
 * drops the link.
 */
package com.mf.mpos.command;

import android.content.Context;

import com.mf.mpos.pub.Controller;
import com.mf.mpos.pub.TerminalDevice.ConnectType;
import com.mf.mpos.pub.result.StatusInfo;

public class BluetoothController extends CommandController {
    static BluetoothController instance;
    /**
     * Later calls return the first instance and ignore their own arguments; setCallback is the way
     * to swap the callback.
     */
    public static BluetoothController getInstance(Context context, ReaderCallback callback) {
        if (instance == null) {
            instance = new BluetoothController(context, callback);
        }
        return instance;
    }

    public BluetoothController(Context context, ReaderCallback callback) {
        super(context, callback);
        Controller.initWithManufacturer(context, ConnectType.BLUETOOTH, 25);
        Controller.pluginListener = new Controller.PluginListener() {
            @Override
            public void onPlugin(String address) {
                callback.onWaiting();
            }

            @Override
            public void onPlugout(String address) {

            }
        };
    }

    /**
     * Returns 0 on success and 1 on failure. On success it fills psamInfo and deviceInfo, which
     * readCard, the KSN methods and the device check depend on.
     */
    public int connectDevice(String addr) {
        StatusInfo result = Controller.connectPos(addr);
        if (result.success) {
            psamInfo = Controller.readPosInfoEx();
            deviceInfo = Controller.queryPosInfo();
            callback.onBusy();
        }else {
            callback.onWaiting();
        }
        if (!result.success) {
            return 1;
        }
        return 0;

    }

    public void release() {
        Controller.disconnectPos();
    }


}
