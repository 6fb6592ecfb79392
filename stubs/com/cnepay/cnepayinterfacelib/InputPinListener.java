package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's InputPinListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface InputPinListener {
    void onSuccess(CardInfo cardInfo);
    void onError(int code, String msg);
}
