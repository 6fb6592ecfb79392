package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's UpdateICPublicKeyListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface UpdateICPublicKeyListener {
    void onSuccess();
    void onError(int code, String msg);
}
