package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's NotifyPBOCData (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public class NotifyPBOCData {
}
