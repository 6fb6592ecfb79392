package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's ReadCipherListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface ReadCipherListener {
    void onSuccess(CardInfo cardInfo);
    void onError(int code, String msg);
}
