package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's DisplayLinesListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface DisplayLinesListener {
    void success();
}
