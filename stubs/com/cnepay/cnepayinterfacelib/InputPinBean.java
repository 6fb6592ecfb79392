package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's InputPinBean (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public class InputPinBean {
    public long timeout;
    public String cardNum;
}
