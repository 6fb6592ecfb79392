package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's CloseDeviceListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface CloseDeviceListener {
    void onSuccess();
}
