/*
 * Pairs encrypted data bytes with a key byte array.
 */
package com.mf.mpos.pub.result;

public class KeyData extends BaseResult {
    /**
     * <p>数据</p>
     */
    public byte[] encryptedData;
    /**
     * <p>密钥</p>
     */
    public byte[] key;
}
