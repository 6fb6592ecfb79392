package com.pos.sdk.servicemanager;

import android.os.SystemProperties;

/**
 * What the terminal's services support. The services publish their version in the system
 * property "sys.pos.sub_service_version" (see ByteUtils.checkServiceVersion); services of the
 * SDK's own generation (2.x) take several listeners at once, older ones only one.
 */
public class PosServiceManager {
    private static final PosServiceManager INSTANCE = new PosServiceManager();

    private PosServiceManager() {
    }

    public static PosServiceManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when the service version's major number is 2 or more; false when no version is
     * published or it cannot be read.
     */
    public boolean isMultiListenerSupported() {
        String version = SystemProperties.get("sys.pos.sub_service_version", "");
        int dot = version.indexOf('.');
        try {
            // Only the text before the first dot counts. "2.1.3" gives 2 (true) and "1.9" gives 1
            // (false). An empty or non-numeric prefix such as "v2" gives false.
            return Integer.parseInt(dot < 0 ? version : version.substring(0, dot)) >= 2;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
