/*
 * Holds an APDU exchange's status word and returned response bytes.
 */
package com.mf.mpos.pub.result;

public class ApduResponse extends BaseResult {
    public int statusWord;
    /**
     * <p>返回数据</p>
     */
    public byte[] responseData;
}
