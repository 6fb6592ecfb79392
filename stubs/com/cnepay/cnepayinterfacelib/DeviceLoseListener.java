package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's DeviceLoseListener (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public interface DeviceLoseListener {
    void deviceLose();
}
