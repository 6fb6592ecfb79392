package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's ReadICListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface ReadICListener {
    void onSuccess(CardInfo cardInfo);
    void onError(int code, String msg);
}
