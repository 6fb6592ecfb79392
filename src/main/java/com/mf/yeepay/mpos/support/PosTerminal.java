/*
 * Defines a payment terminal's full surface. It covers flag checks, parameter reads and writes
 * keyed by ParamKey (one at a time or in bulk through a Map), and the device date. It also covers
 * data encryption, decryption and verification, accessors for the transfer callback, signature
 * capture and data buffer, and lifecycle calls to disconnect, reset and check whether it is open.
 */
package com.mf.yeepay.mpos.support;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface PosTerminal {

    boolean isSignEnabled();

    boolean isPinEnabled();

    boolean isDebugMode();

    boolean isOnline();

    Date getDate();

    String getParam(ParamKey param);

    /**
     * Bulk form of getParam, returning the values in a map keyed by the requested ParamKey
     * entries.
     */
    Map<ParamKey, String> getParams(List<ParamKey> keys);

    ParamStore getParamStore();

    void setParam(ParamKey paramKey, String value);

    void setParams(Map<ParamKey, String> params);

    void setDate(Date date);

    byte[] decryptData(byte[] data);

    byte[] encryptData(byte[] data);

    TransferCallback getCallback();

    SignatureCapture getSignatureCapture();

    DataBuffer getDataBuffer();

    int getStatus();

    boolean verifyMac(MacType macType, byte[] data, byte[] mac);

    boolean verifyAuth(byte[] auth);

    boolean verifySignature(byte[] signature);

    void disconnect();

    void reset();

    boolean isOpen();

    boolean verifyData(byte []data, byte[] sign);

    String getTerminalId();

    boolean compareData(byte[] sha1Bytes, byte[] key);
}
