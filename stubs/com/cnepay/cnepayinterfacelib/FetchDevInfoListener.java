package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's FetchDevInfoListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface FetchDevInfoListener {
    void onSuccess(FetchDevInfo info);
    void onFailed(int code, String msg);
}
