/*
 * Carries TLV-format IC data with a separate valid-byte length, random bytes, and card number and
 * track strings.
 */
package com.mf.mpos.pub.result;

public class EmvData extends BaseResult {
    /**
     * <p>IC数据(TLV格式)</p>
     */
    public byte[] icData;
    public int icDataLength;
    /**
     * <p>随机数</p>
     */
    public byte[] randomData;
    public String cardSn;
    public String pan;
    public String track2;
    public String track3;
}
