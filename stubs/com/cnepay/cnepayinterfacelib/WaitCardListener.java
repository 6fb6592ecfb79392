package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's WaitCardListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface WaitCardListener {
    void onSuccess(int cardType);
    void onError(int code, String msg);
}
