/*
 * Holds PIN and key settings for a transaction: maximum PIN length, algorithm and key-type bytes,
 * key, pad and MAC byte arrays, and six single-byte flags. Each field has its own plain getter and
 * setter, and no method reads or combines fields, so callers set what they need before passing the
 * object on.
 */
package com.mf.mpos.pub.param;

/** Extended key and PIN parameter container. */
public class ExtParam {

    // 密码最大长度(默认0x1E)
    private byte pinLength = 30;

    // 算法标识
    private byte algorithm = 48;

    // 密钥类型
    private byte keyType = 48;

    // 密钥数据
    private byte[] keyData;

    /**
     * All six flags start at zero until their setters are called.
     */
    private byte flagA = 0;

    private byte flagB = 0;

    private byte flagC = 0;

    private byte flagD = 0;

    // Pad数据
    private byte[] padData;

    private byte flagE = 0;

    private byte flagF = 0;

    /**
     * Like key and pad data, this stays null until its setter is called.
     */
    private byte[] macData;

    public byte getPinLength() {
        return pinLength;
    }

    /**
     * No range check is made; any byte, including zero or negative, is kept as is.
     */
    public void setPinLength(byte pinLength) { this.pinLength = pinLength; }

    public byte getAlgorithm() { return algorithm; }

    public void setAlgorithm(byte algorithm) { this.algorithm = algorithm; }

    public byte getKeyType() {
        return keyType;
    }

    public void setKeyType(byte keyType) {
        this.keyType = keyType;
    }

    /**
     * Returns the stored array itself, so changes a caller makes to it alter this object's key
     * data.
     */
    public byte[] getKeyData() {
        return keyData;
    }

    public void setKeyData(byte[] keyData) { this.keyData = keyData; }

    public byte getFlagD() { return flagD; }

    public void setFlagD(byte flagD) { this.flagD = flagD; }

    public byte[] getPadData() {
        return padData;
    }

    public void setPadData(byte[] padData) { this.padData = padData; }

    public byte getFlagF() { return flagF; }

    public void setFlagF(byte flagF) { this.flagF = flagF; }

    public byte[] getMacData() {
        return macData;
    }

    public void setMacData(byte[] macData) { this.macData = macData; }

    public byte getFlagA() { return flagA; }

    public void setFlagA(byte flagA) { this.flagA = flagA; }

    public byte getFlagB() { return flagB; }

    public void setFlagB(byte flagB) { this.flagB = flagB; }

    public byte getFlagC() { return flagC; }

    public void setFlagC(byte flagC) { this.flagC = flagC; }

    public byte getFlagE() { return flagE; }

    public void setFlagE(byte flagE) { this.flagE = flagE; }
}
