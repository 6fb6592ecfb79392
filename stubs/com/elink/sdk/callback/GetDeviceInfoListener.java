package com.elink.sdk.callback;

import com.elink.sdk.entity.YLDeviceInfo;

/** Stand-in for the elink host app's GetDeviceInfoListener (com.elink.sdk): only what ElinkPosAdapter uses. */
public interface GetDeviceInfoListener {
    void onGetDeviceInfoSucc(YLDeviceInfo info);
    void onError(int code, String msg);
}
