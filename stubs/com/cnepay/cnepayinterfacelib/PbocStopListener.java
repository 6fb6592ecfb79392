package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's PbocStopListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface PbocStopListener {
    void success();
}
