package com.elink.sdk.callback;

import com.elink.sdk.entity.YLDeviceBaseInfo;

/** Stand-in for the elink host app's DeviceSearchListener (com.elink.sdk): only what ElinkPosAdapter uses. */
public interface DeviceSearchListener {
    void discoverOneDevice(YLDeviceBaseInfo info);
    void discoverComplete();
}
