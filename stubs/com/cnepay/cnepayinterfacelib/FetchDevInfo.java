package com.cnepay.cnepayinterfacelib;

/** Stand-in for the cnepay host app's FetchDevInfo (com.cnepay.cnepayinterfacelib): only what Mf60Device uses. */
public class FetchDevInfo {
    public String ksn;
    public String hardwareVer;
    public String mac;
    public String name;
    public String deviceType;
    public String deviceModel;
}
