/*
 * Each public method records which adapter method called it, queues a task on the single worker
 * thread that looks up the target method by name and argument count and invokes it reflectively,
 * and lets the handler deliver the outcome on the main thread. The caller's name is captured on
 * the calling thread before the task is queued, because the worker thread's stack never holds the
 * adapter's frame. Tasks run strictly in submission order, so a call that blocks, such as waiting
 * for a card, holds back every call queued after it.
 */
package com.mf.mpos.yj;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.mf.mpos.bluetooth2.ResultCallback;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs an adapter's calls one at a time on a worker thread against its target object, then hands
 * each result to the call's ResultCallback on the main thread. The target method is the one named
 * after the adapter method that made the call (TARGETS holds the names that differ) with as many
 * parameters as the call passes; a failed call hands on null.
 */
public class ConnectionManager {
    private static final String TAG = "ConnectionManager";
    /**
     * Maps the adapter method's name to the target method's name, for example connect to loadInfo;
     * any name not listed is looked up unchanged.
     */
    private static final Map<String, String> TARGETS = new HashMap<>();

    static {
        // Mf60Device -> DeviceCommands
        TARGETS.put("connect", "loadInfo");
        TARGETS.put("fetchDevInfo", "queryDeviceInfo");
        TARGETS.put("updateWorkingKey", "storeWorkKey");
        TARGETS.put("updateAid", "updateAids");
        TARGETS.put("updateRid", "updateRids");
        TARGETS.put("startWaitingCard", "waitForCard");
        TARGETS.put("readICData", "readSaleCard");
        TARGETS.put("readCipher", "readCombinedCard");
        TARGETS.put("calculateMac", "calculateMacUpay");
        TARGETS.put("onLineICProcess", "processOnlineIc");
        TARGETS.put("stopPboc", "cancelCard");
        // both adapters
        TARGETS.put("inputPin", "readPin");
        // ElinkPosAdapter -> SdkCallbackBridge
        TARGETS.put("openDevice", "isDeviceConnected");
        TARGETS.put("closeDevice", "disconnect");
        TARGETS.put("getDateTime", "getSerialNumber");
        TARGETS.put("getDeviceInfo", "readDeviceInfo");
        TARGETS.put("getBatchSerialSn", "readBatchSerialSn");
        TARGETS.put("queryMasterKey", "getMasterKey");
        TARGETS.put("loadMainKey", "loadKek");
        TARGETS.put("loadWorkKey", "loadWorkKeys");
        TARGETS.put("waitForCard", "readCard");
        TARGETS.put("calcMac", "calcMacData");
    }

    /**
     * One thread, so at most one target call runs at a time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Object target;
    /**
     * Bound to the main looper of the given context, so every callback runs on the main thread.
     */
    public Handler handler;

    public ConnectionManager(Object target, Context context) {
        this.target = target;
        handler = new Handler(context.getMainLooper());
    }

    /**
     * submit and execute differ only in name; each forwards with no arguments, so the target
     * method must take no parameters.
     */
    public void submit(ResultCallback callback) {
        call(caller(), callback);
    }

    public void execute(ResultCallback callback) {
        call(caller(), callback);
    }

    public void submitString(String value, ResultCallback callback) {
        call(caller(), callback, value);
    }

    public void submitDevice(Object deviceInfo, ResultCallback callback) {
        call(caller(), callback, deviceInfo);
    }

    public void submitBatchSerialSn(Object batchSerialSn, ResultCallback callback) {
        call(caller(), callback, batchSerialSn);
    }

    public void submitKeyData(Object keyData, ResultCallback callback) {
        call(caller(), callback, keyData);
    }

    public void submitCardInfo(Object cardInfo, ResultCallback callback) {
        call(caller(), callback, cardInfo);
    }

    public void submitPin(Object pinInfo, ResultCallback callback) {
        call(caller(), callback, pinInfo);
    }

    /**
     * Passes two arguments, so only a two-parameter target method can match.
     */
    public void connectDevice(String name, String mac, ResultCallback callback) {
        call(caller(), callback, name, mac);
    }

    public void updateWorkKey(Object workKeyData, ResultCallback callback) {
        call(caller(), callback, workKeyData);
    }

    /**
     * The cast keeps the array as a single argument; without it the varargs call would spread the
     * String[] into args, and a three-key array would look for a three-parameter method.
     */
    public void updateKeys(String[] keys, ResultCallback callback) {
        call(caller(), callback, (Object) keys);
    }

    public void waitForCard(Object swipeCard, ResultCallback callback) {
        call(caller(), callback, swipeCard);
    }

    public void readPin(Object pinInfo, ResultCallback callback) {
        call(caller(), callback, pinInfo);
    }

    public void calculateMac(String data, ResultCallback callback) {
        call(caller(), callback, data);
    }

    public void processOnlineIc(Object pbocData, ResultCallback callback) {
        call(caller(), callback, pbocData);
    }

    /** Runs the target's method named like the caller (resetDevice) with no callback. */
    public void reset() {
        // A null callback means no result is posted.
        call(caller(), null);
    }

    // The adapter method that called one of the methods above: two frames up from here.
    private static String caller() {
        // Frame 0 is this method and frame 1 the public method above, so each public method must
        // call caller() directly; adding an extra layer in between would pick up the wrong name.
        return new Throwable().getStackTrace()[2].getMethodName();
    }

    private void call(final String callerName, final ResultCallback callback, final Object... args) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                try {
                    // When the name is not in TARGETS, this lookup and the fallback below search
                    // for the same name.
                    Method method = find(TARGETS.containsKey(callerName) ? TARGETS.get(callerName) : callerName, args.length);
                    if (method == null) {
                        // If the mapped name finds no method with this argument count, the
                        // adapter's own name is tried.
                        method = find(callerName, args.length);
                    }
                    if (method == null) {
                        Log.w(TAG, callerName + ": no target method");
                    } else {
                        method.setAccessible(true);
                        // A void target method yields null here, just as a failure does, so
                        // callbacks cannot distinguish the two.
                        result = method.invoke(target, args);
                    }
                } catch (Exception e) {
                    Log.w(TAG, callerName + " failed", e);
                }
                // The result is copied into a final local so the posted Runnable can capture it.
                if (callback != null) {
                    final Object delivered = result;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(delivered);
                        }
                    });
                }
            }
        });
    }

    private Method find(String name, int argCount) {
        // getMethods returns only public methods, including inherited ones; with overloads of
        // equal arity, whichever comes first in this array is used.
        for (Method method : target.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterTypes().length == argCount) {
                return method;
            }
        }
        return null;
    }
}
