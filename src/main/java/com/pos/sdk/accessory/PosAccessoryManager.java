package com.pos.sdk.accessory;

import android.os.SystemProperties;

import com.pos.sdk.Logger;

/**
 * Access to the terminal's settings. setSystemProperty publishes a value under a system property
 * key, as the SDK does with its version for the services to read.
 */
public class PosAccessoryManager {
    private static final String TAG = "PosAccessoryManager";
    /**
     * Built eagerly as a single shared instance; it holds no state.
     */
    private static final PosAccessoryManager INSTANCE = new PosAccessoryManager();

    private PosAccessoryManager() {
    }

    public static PosAccessoryManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns 0 when the property is set, -1 when the system refuses it.
     */
    public int setSystemProperty(String key, String value) {
        try {
            SystemProperties.set(key, value);
            return 0;
        } catch (RuntimeException e) {
            Logger.error(TAG, "setSystemProperty:: " + key + " refused", e);
            return -1;
        }
    }
}
