package com.rennetix.lib;

import android.app.Activity;
import android.os.Build;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs one card sale on the Kozen terminal and keeps its state: the EMV tags for the host, the
 * PIN pad's outcome and the KSN.
 */
public class TerminalController {
    private final MosCallback sdk;
    private final Activity activity;
    private final String buttonColor;
    private final Map<String, String> tagMap = new HashMap<>();
    private boolean pinBlockReceived;
    private boolean pinPadError;
    private boolean pinPadFault;
    private byte[] ksn;

    TerminalController(MosCallback sdk, Activity activity, String buttonColor) {
        this.sdk = sdk;
        this.activity = activity;
        this.buttonColor = buttonColor;
    }

    /** The terminal's model; "P12" has the small screen. */
    public static String getModel() {
        return Build.MODEL;
    }

    public String getButtonColor() {
        return buttonColor;
    }

    public Map<String, String> getTagMap() {
        return tagMap;
    }

    public void showStatus(String status) {
        sdk.command(status);
    }

    public void setPinBlockReceived(boolean pinBlockReceived) {
        this.pinBlockReceived = pinBlockReceived;
    }

    public void setKsn(byte[] ksn) {
        this.ksn = ksn;
    }

    public void setPinPadError(boolean pinPadError) {
        this.pinPadError = pinPadError;
    }

    public void setPinPadFault(boolean pinPadFault) {
        this.pinPadFault = pinPadFault;
    }

    void startSale(JSONObject sale, Currency currency) {
        sdk.deliver(MosCallback.failure("96", "Terminal not ready", "", sale.optString("amount")));
    }
}
