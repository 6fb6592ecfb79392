/*
 * Holds signature bytes alongside a separately stored length field.
 */
package com.mf.mpos.pub.result;

public class SignatureData extends BaseResult {
    /**
     * <p>签名数据</p>
     */
    public byte[] data;
    public int length;
}
