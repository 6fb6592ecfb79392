/*
 * Holds random bytes in an array preallocated at eight bytes.
 */
package com.mf.mpos.pub.result;

public class RandomNumber extends BaseResult {
    /**
     * <p>随机数</p>
     */
    public byte[] randomBytes = new byte[8];
}
