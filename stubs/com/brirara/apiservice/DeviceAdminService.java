/*
 * Every method is synchronized on the instance, so sets and gets arriving on different binder
 * threads are serialized.
 */
package com.brirara.apiservice;

import com.brirara.apiservice.aidl.data.BooleanValue;
import com.brirara.apiservice.aidl.data.IntValue;
import com.brirara.apiservice.aidl.data.StringValue;
import com.brirara.apiservice.aidl.deviceadmin.UDeviceAdmin;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the terminal's device-admin service (a system service of the device, not rebuilt
 * here). It keeps each setting it is given and reports it back; a device function or camera that
 * was never set counts as enabled, a URL that was never set as null. Every call answers 0 (done).
 */
public class DeviceAdminService extends UDeviceAdmin.Stub {
    private final Map<Integer, Boolean> functions = new HashMap<>();
    private final Map<Integer, Boolean> cameras = new HashMap<>();
    private boolean fota = true;
    private boolean captivePortalCheck = true;
    private String httpsUrl;
    private String httpUrl;
    private String ntpUrl;
    private int cableStatus;

    @Override
    public synchronized int setDeviceFuncEnabled(int func, boolean enabled) {
        functions.put(func, enabled);
        return 0;
    }

    @Override
    public synchronized int getDeviceFuncEnabled(int func, BooleanValue enabled) {
        enabled.setValue(functions.getOrDefault(func, true));
        return 0;
    }

    @Override
    public synchronized int setFotaEnabled(boolean enabled) {
        fota = enabled;
        return 0;
    }

    @Override
    public synchronized int isFotaEnabled(BooleanValue enabled) {
        enabled.setValue(fota);
        return 0;
    }

    @Override
    public synchronized int setCameraEnabled(int camera, boolean enabled) {
        cameras.put(camera, enabled);
        return 0;
    }

    @Override
    public synchronized int getCameraEnabled(int camera, BooleanValue enabled) {
        enabled.setValue(cameras.getOrDefault(camera, true));
        return 0;
    }

    @Override
    public synchronized int setCaptivePortalUrlCheckEnabled(boolean enabled) {
        captivePortalCheck = enabled;
        return 0;
    }

    @Override
    public synchronized int isCaptivePortalUrlCheckEnabled(BooleanValue enabled) {
        enabled.setValue(captivePortalCheck);
        return 0;
    }

    @Override
    public synchronized int setCaptivePortalServerHttpsUrl(String url) {
        httpsUrl = url;
        return 0;
    }

    @Override
    public synchronized int getCaptivePortalServerHttpsUrl(StringValue url) {
        url.setValue(httpsUrl);
        return 0;
    }

    @Override
    public synchronized int setCaptivePortalServerHttpUrl(String url) {
        httpUrl = url;
        return 0;
    }

    @Override
    public synchronized int getCaptivePortalServerHttpUrl(StringValue url) {
        url.setValue(httpUrl);
        return 0;
    }

    @Override
    public synchronized int setNTPServiceUrl(String url) {
        ntpUrl = url;
        return 0;
    }

    @Override
    public synchronized int getNTPServiceUrl(StringValue url) {
        url.setValue(ntpUrl);
        return 0;
    }

    @Override
    public synchronized int getCableStatus(IntValue status) {
        status.setValue(cableStatus);
        return 0;
    }

    @Override
    public synchronized int resetCableStatus() {
        cableStatus = 0;
        return 0;
    }
}
