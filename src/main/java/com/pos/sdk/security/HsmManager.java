/*
 * Client-side wrapper that forwards security operations to a system service looked up by name, and
 * relays that service's asynchronous events to app listeners. Nearly every public method fetches
 * the service, makes one binder call and turns a RemoteException into -1, null, false or 0L. A few
 * methods first XOR a caller's mask into the input or output. Events arrive on a binder thread in
 * SecurityCallback, are posted as Messages to EventHandler, and are handed on its looper thread to
 * each Listener in the shared listeners list. The class is a singleton built eagerly, so the
 * looper choice and the first service registration happen once.
 */
package com.pos.sdk.security;

import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.pos.sdk.Logger;
import com.pos.sdk.SdkConfig;
import com.pos.sdk.servicemanager.PosServiceManager;
import com.pos.sdk.utils.ByteUtils;
import com.pos.sdk.utils.PosByteArray;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The public int constants are not read anywhere in this class; its own code uses literals such as
 * -1, 2 and 3 instead, so changing a constant's value does not change this class's behavior.
 */
public class HsmManager {
    private static final String TAG = "POIHsmManage";
    public static final int STATUS_OK_FLAG_1 = 1;
    public static final int STATUS_OK_FLAG_2 = 2;
    public static final int STATUS_OK_FLAG_3 = 3;
    public static final int STATUS_OK_FLAG_4 = 4;
    public static final int STATUS_OK_FLAG_5 = 5;
    public static final int STATUS_OK_FLAG_16 = 16;
    public static final int KEY_MODE_0 = 0;
    public static final int KEY_MODE_1 = 1;
    public static final int KEY_MODE_2 = 2;
    public static final int KEY_MODE_3 = 3;
    public static final int PIN_MODE_1 = 1;
    public static final int PIN_MODE_2 = 2;
    public static final int ALGO_TYPE_0 = 0;
    public static final int ALGO_TYPE_1 = 1;
    public static final int ALGO_TYPE_2 = 2;
    public static final int ALGO_TYPE_3 = 3;
    /**
     * Private message codes that link SecurityCallback to EventHandler; each must stay distinct
     * and match one case in handleMessage, or that event is dropped on the looper side.
     */
    private static final int MSG_INFO = 1;
    private static final int MSG_ERROR = 2;
    private static final int MSG_KEYBOARD_SHOW = 3;
    private static final int MSG_KEYBOARD_INPUT = 4;
    private static final int MSG_PIN_BLOCK = 5;
    private static final int MSG_VERIFY_PIN = 6;
    private static final int MSG_SELF_CHECK = 7;
    private static final int MSG_SENSOR_TRIGGERED = 8;
    private static final int MSG_PASSWORD_MANAGE = 9;
    public static final int EVENT_CODE_6 = 6;
    public static final int EVENT_CODE_9 = 9;
    public static final int EVENT_CODE_17 = 17;
    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int USAGE_0 = 0;
    public static final int USAGE_1 = 1;
    public static final int USAGE_2 = 2;
    public static final int USAGE_3 = 3;
    public static final int USAGE_16 = 16;
    public static final int USAGE_17 = 17;
    public static final int USAGE_18 = 18;
    public static final int USAGE_19 = 19;
    public static final int USAGE_32 = 32;
    public static final int USAGE_33 = 33;
    public static final int USAGE_34 = 34;
    public static final int USAGE_35 = 35;
    public static final int DIRECTION_3 = 3;
    public static final int RESULT_32 = 32;
    public static final int RESULT_33 = 33;
    public static final int RESULT_34 = 34;
    public static final int RESULT_35 = 35;
    public static final int ACCESS_1 = 1;
    public static final int ACCESS_2 = 2;
    public static final int ACCESS_4 = 4;
    public static final int ACCESS_8 = 8;
    public static final int ACCESS_16 = 16;
    public static final int MASK_BYTE = 255;
    public static final int SENSOR_CODE_128 = 128;
    public static final int SENSOR_CODE_129 = 129;
    public static final int SENSOR_CODE_130 = 130;
    public static final int SENSOR_CODE_131 = 131;
    public static final int SENSOR_CODE_132 = 132;
    public static final int SENSOR_CODE_133 = 133;
    public static final int SENSOR_CODE_134 = 134;
    public static final int ABORT_CODE_65184 = 65184;
    public static final int ABORT_CODE_65183 = 65183;
    public static final int ABORT_CODE_65182 = 65182;
    public static final int RET_OK_0 = 0;
    public static final int RET_OK_1 = 1;
    public static final int RET_OK_2 = 2;
    public static final int RET_OK_3 = 3;
    public static final int RET_FAIL = -1;
    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;
    public static final int OPTION_2 = 2;
    public static final int FLAG_A_0 = 0;
    public static final int FLAG_A_1 = 1;
    public static final int FLAG_B_0 = 0;
    public static final int FLAG_B_1 = 1;
    public static final int FLAG_B_2 = 2;
    public static final int FLAG_C_0 = 0;
    public static final int FLAG_C_1 = 1;
    public static final int FLAG_C_2 = 2;
    public static final int ERROR_CODE_131 = 131;
    public static final int ERROR_CODE_146 = 146;
    public static final int ERROR_CODE_134 =134;
    public static final int ERROR_CODE_135 = 135;
    public static final int ERROR_CODE_81= 81;
    public static final int ERROR_CODE_85= 85;
    public static final int FORMAT_1 = 1;
    public static final int FORMAT_2 = 2;
    public static final int PAD_0 = 0;
    public static final int PAD_1 = 1;
    public static final int PAD_2 = 2;
    public static final int PAD_3 = 3;
    public static final int DIRECTION_0 = 0;
    public static final int DIRECTION_1 = 1;
    public static final int DIRECTION_2 = 2;
    /**
     * Read once at class initialization; when false, every Logger.debug call here is skipped,
     * including building its message string.
     */
    private static final boolean DEBUG = SdkConfig.DEBUG;
    /**
     * Built during class initialization, so the constructor's looper choice and the service
     * registration run on whichever thread first touches HsmManager, and only once per process.
     */
    private static HsmManager instance = new HsmManager();
    /**
     * One stub instance is handed to registerListener, both in the constructor and in addListener,
     * so the service always sees the same callback object.
     */
    private SecurityCallback serviceCallback;
    /**
     * Handler on the looper picked in the constructor; it is null only if neither the current
     * thread nor the main thread has a looper, and then SecurityCallback drops every event.
     */
    private EventHandler eventHandler;
    /**
     * Token created once and passed to every service call that takes an IBinder (openSession,
     * attachDevice, bindKey, bindKeyWithInfo, updateKey, detachDevice, unbindKey,
     * setListenerFlag), so all of them present the identical object.
     */
    private IBinder mICallBack;
    /**
     * Copy-on-write list read by EventHandler on the looper thread and changed by addListener and
     * removeListener on caller threads; both sides also lock on it, so a dispatch pass and a
     * change never overlap.
     */
    private List<HsmManager.Listener> listeners = new CopyOnWriteArrayList<>();

    private HsmManager() {
        Looper looper;
        // Prefers the constructing thread's looper, so events are delivered on that thread; a
        // thread without a looper falls back to the main looper.
        if ((looper = Looper.myLooper()) != null) {
            this.eventHandler = new EventHandler(this, looper);
        } else if ((looper = Looper.getMainLooper()) != null) {
            this.eventHandler = new EventHandler(this, looper);
        } else {
            this.eventHandler = null;
        }

        this.mICallBack = new Binder();
        // Created with this.new because SecurityCallback is an inner class that reaches
        // eventHandler through HsmManager.this.
        this.serviceCallback = this.new SecurityCallback();

        // Registers the service callback once at construction, even before any Listener exists. A
        // RemoteException here is only printed and an absent service is skipped; the instance is
        // still created either way, so events may never arrive until addListener re-registers.
        try {
            IPosSecurity service = this.getSecurityService();
            if (service != null) {
                service.registerListener(this.serviceCallback);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        ByteUtils.checkServiceVersion(TAG);
    }

    /**
     * Returns the eagerly built instance; no locking is needed because class initialization has
     * finished before any caller can reach this.
     */
    public static HsmManager getInstance() {
        return instance;
    }

    /**
     * Looks the service up by name on each call instead of caching it, so each wrapper talks to
     * whatever binder is registered at that moment.
     */
    private IPosSecurity getSecurityService() {
        return IPosSecurity.Stub.asInterface(ServiceManager.getService("com.pos.service.security"));
    }


    /**
     * Chooses where the XOR mask applies by mode: mode 2 masks what the service returned, mode 3
     * masks the request before it is sent, and any other mode ignores mask. Returns the service's
     * result, or -1 when the call failed with a RemoteException.
     */
    public int processWithMask(int index, int mode, byte[] data, byte[] mask, PosByteArray output) {
        // Every branch below overwrites this value, so the -1 start value is never returned on its
        // own.
        int result = -1;
        switch (mode) {
            case 2:
                // mask is applied to the returned block
                if ((result = this.processData(index, mode, data, output)) == 0 && mask != null && output != null) {
                    // The mask only touches the bytes that overlap: with an 8-byte mask and
                    // output.length 16, bytes 0..7 are XORed and bytes 8..15 are left as returned.
                    // This runs only when processData returned 0, so a failed call leaves output
                    // untouched.
                    int count = mask.length > output.length ? output.length : mask.length;
                    for (int i = 0; i < count; i++) {
                        output.data[i] ^= mask[i];
                    }
                }
                break;
            case 3:
                // mask is applied to the input before sending
                if (mask != null && data != null) {
                    // Mode 3 XORs in place, so the caller's data array is changed and stays
                    // changed after the call. With a 4-byte mask over 8 bytes of data, bytes 0..3
                    // are flipped and bytes 4..7 go out unchanged. A null mask or null data skips
                    // masking, but the service call still happens.
                    int count = mask.length > data.length ? data.length : mask.length;
                    for (int i = 0; i < count; i++) {
                        data[i] ^= mask[i];
                    }
                }

                result = this.processData(index, mode, data, output);
                break;
            // Modes other than 2 and 3 pass data straight through; mask is neither read nor
            // checked for null here.
            default:
                result = this.processData(index, mode, data, output);
        }

        return result;
    }

    /**
     * Forwards to readData. Only RemoteException is turned into -1; any other result, including
     * the service's own error codes, passes back unchanged, so a -1 can come from either source.
     * The wrappers below follow the same pattern.
     */
    public int processData(int index, int mode, byte[] data, PosByteArray output) {
        try {
            return this.getSecurityService().readData(index, mode, data, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Hands both objects to putEntry; the int returned is the service's own code.
     */
    public int sendRequest(KeyEntry entry, KeyConfig config) {
        try {
            return this.getSecurityService().putEntry(entry, config);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Forwards all six arguments, in order, to encryptData.
     */
    public int sendSignedRequest(int index, int slotIndex, int mode, byte[] data, byte[] extra, KeyConfig config) {
        try {
            return this.getSecurityService().encryptData(index, slotIndex, mode, data, extra, config);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Passes mICallBack with the request, so this call and later ones such as cancelOperation
     * (attachDevice) and releaseCallback (detachDevice) hand over the identical token object.
     */
    public int invokeWithTag(int index, int slotIndex, int mode, int option, byte[] data, String tag) {
        try {
            return this.getSecurityService().openSession(index, slotIndex, mode, option, data, tag, this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Forwards to the service's attachDevice with the shared mICallBack token; the result is the
     * service's return value or -1.
     */
    public int cancelOperation() {
        try {
            return this.getSecurityService().attachDevice(this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Unlike processWithMask, this masks the input for every mode: data is XORed in place over
     * min(mask.length, data.length) bytes before processPair runs. For example, a 16-byte mask
     * over 8 data bytes touches bytes 0..7 only, and the caller's array keeps the masked bytes
     * afterward.
     */
    public int processPairWithMask(int index, int mode, byte[] data, byte[] mask, PosByteArray first, PosByteArray second) {
        if (mask != null && data != null) {
            int count = mask.length > data.length ? data.length : mask.length;
            for (int i = 0; i < count; i++) {
                data[i] ^= mask[i];
            }
        }

        // Masking happens before the call and is never undone, even if processPair returns -1.
        return this.processPair(index, mode, data, first, second);
    }

    /**
     * Forwards to readPair, which receives both output holders; returns -1 on RemoteException.
     */
    public int processPair(int index, int mode, byte[] data, PosByteArray first, PosByteArray second) {
        try {
            return this.getSecurityService().readPair(index, mode, data, first, second);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Forwards to decryptData; processMaskedSecondary reaches the service through this method.
     */
    public int processSecondary(int index, int mode, byte[] src, PosByteArray output) {
        try {
            return this.getSecurityService().decryptData(index, mode, src, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Applies the same in-place input masking as processPairWithMask whatever the mode, then
     * delegates to processSecondary; with a null mask or null data the bytes go out unmasked.
     */
    public int processMaskedSecondary(int index, int mode, byte[] data, byte[] mask, PosByteArray output) {
        if (mask != null && data != null) {
            int count = mask.length > data.length ? data.length : mask.length;
            for (int i = 0; i < count; i++) {
                data[i] ^= mask[i];
            }
        }

        return this.processSecondary(index, mode, data, output);
    }

    /**
     * Forwards entryId and the shared mICallBack to bindKey.
     */
    public int invokeByName(int index, int mode, int option, String entryId) {
        try {
            return this.getSecurityService().bindKey(index, mode, option, entryId, this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Sends the same arguments as invokeByName plus entry, and calls bindKeyWithInfo instead of
     * bindKey.
     */
    public int invokeByNameWithCallback(int index, int mode, int option, String entryId, PedRsaPinKey entry) {
        try {
            return this.getSecurityService().bindKeyWithInfo(index, mode, option, entryId, entry, this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Forwards to the service's readKeyInfo, not to this class's readKeyInfo method, which calls
     * readOtp.
     */
    public int dispatchRequest(int index, int mode, KeyConfig config, PosByteArray output) {
        try {
            return this.getSecurityService().readKeyInfo(index, mode, config, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int writeBlock(int index, int mode, byte[] data) {
        try {
            return this.getSecurityService().signBlock(index, mode, data);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int queryStatus(int index, int mode) {
        try {
            return this.getSecurityService().checkPermission(index, mode);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int verifyData(byte[] data) {
        try {
            return this.getSecurityService().verifyHash(data);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the service's getState value, not a version read from this SDK.
     */
    public int getVersion() {
        try {
            return this.getSecurityService().getState();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int configure(int index, int mode, int option) {
        try {
            return this.getSecurityService().configure(index, mode, option);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Forwards index and both arrays to checkBlock; nothing is written back into first or second
     * on this side.
     */
    public int transformBlock(int index, byte[] first, byte[] second) {
        try {
            return this.getSecurityService().checkBlock(index, first, second);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Passes three output holders to readTriple; which of them the service fills is decided by the
     * service.
     */
    public int loadKeyParts(int index, PosByteArray first, PosByteArray second, PosByteArray third) {
        try {
            return this.getSecurityService().readTriple(index, first, second, third);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int readRecord(int index, int mode, byte[] data, PosByteArray output) {
        try {
            return this.getSecurityService().encryptBlock(index, mode, data, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * offset and length are passed through as given; no bounds check against data.length happens
     * on this side.
     */
    public int writeRange(int index, int mode, int option, byte[] data, int offset, int length) {
        try {
            return this.getSecurityService().writeBlock(index, mode, option, data, offset, length);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Forwards all seven arguments, in order, to processBlock.
     */
    public int exchangeData(int index, int mode, byte[] data, int option, byte[] extra, PosByteArray first, PosByteArray second) {
        try {
            return this.getSecurityService().processBlock(index, mode, data, option, extra, first, second);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int readInfo(int index, PosByteArray output) {
        try {
            return this.getSecurityService().readSecureData(index, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Forwards index to the service's closeSession.
     */
    public int selectSlot(int index) {
        try {
            return this.getSecurityService().closeSession(index);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int readKeyInfo(int index, PosByteArray output) {
        try {
            return this.getSecurityService().readOtp(index, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Sends label and extra along with the shared mICallBack to updateKey.
     */
    public int storeWithLabel(int index, int mode, int option, byte[] data, String label, byte[] extra) {
        try {
            return this.getSecurityService().updateKey(index, mode, option, data, label, extra, this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Forwards index to resetKey.
     */
    public int deleteSlot(int index) {
        try {
            return this.getSecurityService().resetKey(index);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Sends to detachDevice the same mICallBack token that cancelOperation sends to attachDevice.
     */
    public int releaseCallback() {
        try {
            return this.getSecurityService().detachDevice(this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * data and length go to calculateChecksum separately; length is not checked against data here.
     */
    public int checkMac(byte[] data, int length) {
        try {
            return this.getSecurityService().calculateChecksum(data, length);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int generateKey(byte[] data, PosByteArray output) {
        try {
            return this.getSecurityService().hashPin(data, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int deriveKey(byte[] data, PosByteArray output) {
        try {
            return this.getSecurityService().generateKey(data, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Sends index with the shared token to unbindKey.
     */
    public int startTask(int index) {
        try {
            return this.getSecurityService().unbindKey(index, this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Void wrapper: a RemoteException is only printed, so the caller cannot tell whether the flag
     * reached the service.
     */
    public void setEnabled(boolean enabled) {
        try {
            this.getSecurityService().setListenerFlag(enabled, this.mICallBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false on RemoteException, so a binder failure reads the same as the service
     * reporting not ready.
     */
    public boolean isReady() {
        try {
            return this.getSecurityService().isReady();
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Forwards mode to deactivateKey; as in setEnabled, a RemoteException is printed and not
     * reported.
     */
    public void setMode(int mode) {
        try {
            this.getSecurityService().deactivateKey(mode);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    /**
     * getState and getVersion call different service methods: this one calls getMode, while
     * getVersion calls getState.
     */
    public int getState() {
        try {
            return this.getSecurityService().getMode();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int signData(byte[] data, PosByteArray output) {
        try {
            return this.getSecurityService().decodeBlock(data, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int verifySignature(byte[] first, byte[] second, PosByteArray output) {
        try {
            return this.getSecurityService().verifySignature(first, second, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int encryptWithKey(byte[] first, byte[] second, PosByteArray output) {
        try {
            return this.getSecurityService().unwrapKey(first, second, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int decryptWithKey(byte[] first, byte[] second, PosByteArray output) {
        try {
            return this.getSecurityService().encryptKey(first, second, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int computeMac(byte[] first, byte[] second, byte[] third) {
        try {
            return this.getSecurityService().hashData(first, second, third);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int calculateMacWithIv(byte[] first, byte[] second, byte[] third, PosByteArray output) {
        try {
            return this.getSecurityService().computeMac(first, second, third, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int hashData(byte[] data, PosByteArray output) {
        try {
            return this.getSecurityService().encodeBlock(data, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * A null result means either the binder call failed or the service itself returned null.
     */
    public String getSerialNumber() {
        try {
            return this.getSecurityService().getSerialNumber();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passes id and data to writeConfig; readNamedBlob reads by id through getValue.
     */
    public int writeNamedBlob(String id, byte[] data) {
        try {
            return this.getSecurityService().writeConfig(id, data);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int readNamedBlob(String id, PosByteArray output) {
        try {
            return this.getSecurityService().getValue(id, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int getStatusCode() {
        try {
            return this.getSecurityService().getKeyCount();
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int readCounter(int index, PosByteArray output) {
        try {
            return this.getSecurityService().readSignature(index, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int writeBytes(int index, byte[] data) {
        try {
            return this.getSecurityService().verifyMacKey(index, data);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public int checkName(String name) {
        try {
            return this.getSecurityService().deleteKey(name);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the service's array, or null on RemoteException.
     */
    public String[] listEntries(String name) {
        try {
            return this.getSecurityService().listKeys(name);
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Forwards to getExpiry; a RemoteException gives 0L, which callers cannot tell apart from a
     * real zero.
     */
    public long getLength(String name) {
        try {
            return this.getSecurityService().getExpiry(name);
        } catch (RemoteException e) {
            e.printStackTrace();
            return 0L;
        }
    }

    public int encodeData(byte[] data, PosByteArray output) {
        try {
            return this.getSecurityService().readMac(data, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * first and second go to setParameter in that order; a RemoteException is only printed.
     */
    public void setLimits(int first, int second) {
        try {
            this.getSecurityService().setParameter(first, second);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public int getItemCount(int index) {
        try {
            return this.getSecurityService().getKeyStatus(index);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns null on RemoteException, in the same way as listEntries.
     */
    public KeyEntry[] getEntries() {
        try {
            return this.getSecurityService().getKeyEntries();
        } catch (RemoteException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends index and the three arrays in order to signData, with output as the result holder.
     */
    public int processThreePart(int index, byte[] first, byte[] second, byte[] third, PosByteArray output) {
        try {
            return this.getSecurityService().signData(index, first, second, third, output);
        } catch (RemoteException e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Adds at most one copy of a non-null listener; an existing or null listener is ignored. In
     * single-listener mode the list is cleared first, so the new listener replaces the old one.
     * The service registration runs only when the size becomes 1: for the first listener, or on
     * every add in single-listener mode, because clear-then-add always leaves one entry.
     */
    public void addListener(HsmManager.Listener listener) {
        // Holding the list lock makes contains, clear, add and size act as one step, and keeps
        // handleMessage from dispatching partway through.
        synchronized (this.listeners) {
            if (DEBUG) {
                Logger.debug(TAG, "registerListener listener= " + listener);
            }

            if (listener != null && !this.listeners.contains(listener)) {
                // Checked on each add, so the current PosServiceManager setting decides whether
                // earlier listeners are dropped.
                if (!PosServiceManager.getInstance().isMultiListenerSupported()) {
                    this.listeners.clear();
                }

                this.listeners.add(listener);
                // Repeats the constructor's registerListener with the same serviceCallback; a
                // RemoteException here is printed and the listener stays in the list.
                if (this.listeners.size() == 1) {
                    try {
                        this.getSecurityService().registerListener(this.serviceCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Removes under the same lock used by dispatch, so a listener removed here gets no callbacks
     * from any pass that starts later. serviceCallback stays registered even when the list becomes
     * empty; later events are still posted and reach no one.
     */
    public void removeListener(HsmManager.Listener listener) {
        if (DEBUG) {
            Logger.debug(TAG, "unregisterListener listener= " + listener);
        }

        synchronized (this.listeners) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Binder-side callback that runs on a binder thread. It never calls listeners directly; it
     * posts to eventHandler so listeners run on the looper thread. The MSG_ codes used
     * here must match the cases in EventHandler.handleMessage. If eventHandler is null, every
     * event is dropped.
     */
    private class SecurityCallback extends IPosSecurityListener.Stub {
        private SecurityCallback() {
        }

        /**
         * Each callback only posts a message and returns, so listener code never runs on the
         * binder thread; messages queue on one looper in arrival order, so listeners see events in
         * that order.
         */
        @Override
        public void onInfo(int what, int extra) throws RemoteException {
            if (HsmManager.this.eventHandler != null) {
                HsmManager.this.eventHandler.sendMessage(HsmManager.this.eventHandler.obtainMessage(MSG_INFO, what, extra));
            }

        }

        @Override
        public void onError(int what, int extra) throws RemoteException {
            if (HsmManager.this.eventHandler != null) {
                HsmManager.this.eventHandler.sendMessage(HsmManager.this.eventHandler.obtainMessage(MSG_ERROR, what, extra));
            }

        }

        /**
         * count travels in arg1 and data as obj; arg2 is unused and set to 0.
         */
        @Override
        public void onKeyboardShow(byte[] data, int count) throws RemoteException {
            if (HsmManager.this.eventHandler != null) {
                HsmManager.this.eventHandler.sendMessage(HsmManager.this.eventHandler.obtainMessage(MSG_KEYBOARD_SHOW, count, 0, data));
            }

        }

        @Override
        public void onKeyboardInput(int key) throws RemoteException {
            if (HsmManager.this.eventHandler != null) {
                HsmManager.this.eventHandler.sendMessage(HsmManager.this.eventHandler.obtainMessage(MSG_KEYBOARD_INPUT, key, 0));
            }

        }

        /**
         * result goes in arg1 and the pinBlock array goes into obj as received; the MSG_PIN_BLOCK
         * case casts it back to byte[].
         */
        @Override
        public void onPedPinBlockRet(int result, byte[] pinBlock) throws RemoteException {
            if (HsmManager.this.eventHandler != null) {
                HsmManager.this.eventHandler.sendMessage(HsmManager.this.eventHandler.obtainMessage(MSG_PIN_BLOCK, result, 0, pinBlock));
            }

        }

        /**
         * Same layout as onPedPinBlockRet: result in arg1, data as obj.
         */
        @Override
        public void onPedVerifyPin(int result, byte[] data) throws RemoteException {
            if (HsmManager.this.eventHandler != null) {
                HsmManager.this.eventHandler.sendMessage(HsmManager.this.eventHandler.obtainMessage(MSG_VERIFY_PIN, result, 0, data));
            }

        }

        /**
         * result goes in arg1 and detail in arg2; both are read back by the MSG_SELF_CHECK case.
         */
        @Override
        public void onHwSelfCheckRet(int result, int detail) throws RemoteException {
            if (HsmManager.this.eventHandler != null) {
                HsmManager.this.eventHandler.sendMessage(HsmManager.this.eventHandler.obtainMessage(MSG_SELF_CHECK, result, detail));
            }

        }

        @Override
        public void onHwSensorTriggered(int triggered, byte[] sensorValue, byte[] triggerTime) throws RemoteException {
            if (HsmManager.this.eventHandler != null) {
                // A Message holds one object, so the two arrays are packed into a Bundle. The keys
                // "sensorValue" and "triggerTime" must match those read back in handleMessage case
                // MSG_SENSOR_TRIGGERED.
                Bundle bundle = new Bundle();
                bundle.putByteArray("sensorValue", sensorValue);
                bundle.putByteArray("triggerTime", triggerTime);
                HsmManager.this.eventHandler.sendMessage(HsmManager.this.eventHandler.obtainMessage(MSG_SENSOR_TRIGGERED, triggered, 0, bundle));
            }

        }

        @Override
        public void onPasswordManageRet(int result) throws RemoteException {
            if (HsmManager.this.eventHandler != null) {
                HsmManager.this.eventHandler.sendMessage(HsmManager.this.eventHandler.obtainMessage(MSG_PASSWORD_MANAGE, result, 0));
            }

        }
    }

    /**
     * Runs on the looper given in its constructor; its only state is manager, the object passed to
     * each listener as its first argument.
     */
    private class EventHandler extends Handler {
        /**
         * In practice this is always the enclosing instance, since both construction sites pass
         * this.
         */
        private HsmManager manager;

        public EventHandler(HsmManager manager, Looper looper) {
            super(looper);
            this.manager = manager;
        }

        /**
         * Every case follows one pattern: lock listeners, walk them in insertion order, unpack
         * arg1, arg2 and obj, and call one Listener method. Each call has its own try/catch, so a
         * listener that throws is logged and the rest still run. A what value with no matching
         * case is ignored.
         */
        public void handleMessage(Message msg) {
            Iterator listenerIterator;
            HsmManager.Listener listener;
            switch (msg.what) {
                case MSG_INFO:
                    synchronized (HsmManager.this.listeners) {
                        // The update clause sets listener to null after each call; this does not
                        // affect which listener comes next, because the iterator drives the loop.
                        for (Iterator iterator = HsmManager.this.listeners.iterator(); iterator.hasNext(); listener = null) {
                            listener = (HsmManager.Listener) iterator.next();

                            try {
                                if (HsmManager.DEBUG) {
                                    Logger.debug(TAG, "onInfo listener= " + listener + ", msg.arg1= " + msg.arg1 + ", msg.arg2=" + msg.arg2);
                                }

                                listener.onInfo(this.manager, msg.arg1, msg.arg2);
                            } catch (Exception e) {
                                Logger.error(TAG, "Listener for onInfo failed", e);
                            }
                        }
                        break;
                    }
                case MSG_ERROR:
                    synchronized (HsmManager.this.listeners) {
                        for (Iterator iterator = HsmManager.this.listeners.iterator(); iterator.hasNext(); listener = null) {
                            listener = (HsmManager.Listener) iterator.next();

                            try {
                                if (HsmManager.DEBUG) {
                                    Logger.debug(TAG, "onError listener= " + listener + ", msg.arg1= " + msg.arg1 + ", msg.arg2=" + msg.arg2);
                                }

                                listener.onError(this.manager, msg.arg1, msg.arg2);
                            } catch (Exception e) {
                                Logger.error(TAG, "Listener for onError failed", e);
                            }
                        }
                        break;
                    }
                case MSG_KEYBOARD_SHOW:
                    synchronized (HsmManager.this.listeners) {
                        listenerIterator = HsmManager.this.listeners.iterator();

                        while (listenerIterator.hasNext()) {
                            listener = (HsmManager.Listener) listenerIterator.next();

                            try {
                                if (HsmManager.DEBUG) {
                                    Logger.debug(TAG, "onKeyboardShow listener= " + listener + ", msg.arg1= " + msg.arg1);
                                }

                                listener.onKeyboardShow(this.manager, (byte[]) msg.obj, msg.arg1);
                            } catch (Exception e) {
                                Logger.error(TAG, "Listener for onKeyboardShow failed", e);
                            }
                        }
                        break;
                    }
                case MSG_KEYBOARD_INPUT:
                    synchronized (HsmManager.this.listeners) {
                        for (Iterator iterator = HsmManager.this.listeners.iterator(); iterator.hasNext(); listener = null) {
                            listener = (HsmManager.Listener) iterator.next();

                            try {
                                if (HsmManager.DEBUG) {
                                    Logger.debug(TAG, "onKeyboardInput listener= " + listener + ", msg.arg1= " + msg.arg1);
                                }

                                listener.onKeyboardInput(this.manager, msg.arg1);
                            } catch (Exception e) {
                                Logger.error(TAG, "Listener for onKeyboardInput failed", e);
                            }
                        }
                        break;
                    }
                case MSG_PIN_BLOCK:
                    synchronized (HsmManager.this.listeners) {
                        for (Iterator iterator = HsmManager.this.listeners.iterator(); iterator.hasNext(); listener = null) {
                            listener = (HsmManager.Listener) iterator.next();

                            try {
                                if (HsmManager.DEBUG) {
                                    Logger.debug(TAG, "onPedPinBlockRet listener= " + listener + ", msg.arg1= " + msg.arg1);
                                }

                                listener.onPedPinBlockRet(this.manager, msg.arg1, (byte[]) msg.obj);
                            } catch (Exception e) {
                                Logger.error(TAG, "Listener for onPedPinBlockRet failed", e);
                            }
                        }
                        break;
                    }
                case MSG_VERIFY_PIN:
                    synchronized (HsmManager.this.listeners) {
                        listenerIterator = HsmManager.this.listeners.iterator();

                        while (listenerIterator.hasNext()) {
                            listener = (HsmManager.Listener) listenerIterator.next();

                            try {
                                if (HsmManager.DEBUG) {
                                    Logger.debug(TAG, "onPedVerifyPin listener= " + listener + ", msg.arg1= " + msg.arg1);
                                }

                                listener.onPedVerifyPin(this.manager, msg.arg1, (byte[]) msg.obj);
                            } catch (Exception e) {
                                Logger.error(TAG, "Listener for onPedVerifyPin failed", e);
                            }
                        }
                        break;
                    }
                case MSG_SELF_CHECK:
                    synchronized (HsmManager.this.listeners) {
                        for (Iterator iterator = HsmManager.this.listeners.iterator(); iterator.hasNext(); listener = null) {
                            listener = (HsmManager.Listener) iterator.next();

                            try {
                                if (HsmManager.DEBUG) {
                                    Logger.debug(TAG, "onHwSelfCheckRet listener= " + listener + ", msg.arg1= " + msg.arg1);
                                }

                                listener.onHwSelfCheckRet(this.manager, msg.arg1, msg.arg2);
                            } catch (Exception e) {
                                Logger.error(TAG, "Listener for onHwSelfCheckRet failed", e);
                            }
                        }
                        break;
                    }
                case MSG_SENSOR_TRIGGERED:
                    synchronized (HsmManager.this.listeners) {
                        for (Iterator iterator = HsmManager.this.listeners.iterator(); iterator.hasNext(); listener = null) {
                            listener = (HsmManager.Listener) iterator.next();

                            try {
                                if (HsmManager.DEBUG) {
                                    Logger.debug(TAG, "onHwSensorTriggered listener= " + listener + ", triggered= " + msg.arg1);
                                }

                                // The Bundle is unpacked inside the try, so a bad obj is logged
                                // per listener instead of ending dispatch; a key missing from the
                                // Bundle yields a null array.
                                Bundle bundle = (Bundle) msg.obj;
                                byte[] sensorValue = bundle.getByteArray("sensorValue");
                                byte[] triggerTime = bundle.getByteArray("triggerTime");
                                listener.onHwSensorTriggered(this.manager, msg.arg1, sensorValue, triggerTime);
                            } catch (Exception e) {
                                Logger.error(TAG, "Listener for onHwSensorTriggered failed", e);
                            }
                        }
                        break;
                    }
                // The last case has no break; none is needed because it ends the switch.
                case MSG_PASSWORD_MANAGE:
                    synchronized (HsmManager.this.listeners) {
                        for (Iterator iterator = HsmManager.this.listeners.iterator(); iterator.hasNext(); listener = null) {
                            listener = (HsmManager.Listener) iterator.next();

                            try {
                                if (HsmManager.DEBUG) {
                                    Logger.debug(TAG, "onPasswordManageRet listener= " + listener + ", triggered= " + msg.arg1);
                                }

                                listener.onPasswordManageRet(this.manager, msg.arg1);
                            } catch (Exception e) {
                                Logger.error(TAG, "Listener for onPasswordManageRet failed", e);
                            }
                        }
                    }
            }

        }
    }

    /**
     * Callbacks a client implements; they all run on eventHandler's looper thread, one event at a
     * time, with manager set to the singleton. An exception thrown from any of them is caught and
     * logged by EventHandler.
     */
    public interface Listener {
        void onPasswordManageRet(HsmManager manager, int result);

        /**
         * count comes from the service's onKeyboardShow, and data is the array as received.
         */
        void onKeyboardShow(HsmManager manager, byte[] data, int count);

        void onPedPinBlockRet(HsmManager manager, int result, byte[] pinBlock);

        void onKeyboardInput(HsmManager manager, int key);

        void onPedVerifyPin(HsmManager manager, int result, byte[] data);

        void onError(HsmManager manager, int what, int extra);

        void onHwSelfCheckRet(HsmManager manager, int result, int detail);

        /**
         * sensorValue and triggerTime come from the Bundle built in SecurityCallback; either one
         * is null if the service sent null.
         */
        void onHwSensorTriggered(HsmManager manager, int triggered, byte[] sensorValue, byte[] triggerTime);

        void onInfo(HsmManager manager, int what, int extra);
    }
}
