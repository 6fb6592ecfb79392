package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's ConnectDeviceListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface ConnectDeviceListener {
    void openSucc();
    void openFail(int code, String msg);
}
