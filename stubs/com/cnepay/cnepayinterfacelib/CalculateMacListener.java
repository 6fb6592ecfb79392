package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's CalculateMacListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface CalculateMacListener {
    void onSuccess(byte[] mac);
    void onError(int code, String msg);
}
