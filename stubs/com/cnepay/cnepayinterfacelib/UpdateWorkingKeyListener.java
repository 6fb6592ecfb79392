package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's UpdateWorkingKeyListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface UpdateWorkingKeyListener {
    void onSuccess();
    void onError(int code, String msg);
}
