package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's OnLineICProcessListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface OnLineICProcessListener {
    void onSuccess(NotifyPBOCData data);
    void onEorror(int code, String msg);
}
