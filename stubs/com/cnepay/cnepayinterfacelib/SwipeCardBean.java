package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's SwipeCardBean (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public class SwipeCardBean {
    public int supportPayType;
    public String amount;
    public long timeout;
}
