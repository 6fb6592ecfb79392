package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's DisplayLineBean (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public class DisplayLineBean {
}
