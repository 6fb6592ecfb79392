/*
 * Holds raw card fields as byte arrays; BaseSwiper decodes serial, PAN, expiry and track 2 from
 * them as BCD digits.
 */
package com.mf.mpos.pub.result;

public class IcCardData extends BaseResult {
    /**
     * <p>卡序列号</p>
     */
    public byte[] cardSn;
    /**
     * <p>账号</p>
     */
    public byte[] pan;
    /**
     * <p>2磁道</p>
     */
    public byte[] track2;
    /**
     * <p>3磁道</p>
     */
    public byte[] track3;
    /**
     * <p>有效期</p>
     */
    public byte[] expiryDate;
}
