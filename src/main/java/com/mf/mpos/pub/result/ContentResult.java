/*
 * Result pairing a one-byte type code with string content.
 */
package com.mf.mpos.pub.result;

public class ContentResult extends BaseResult {
    public byte typeCode;
    public String content;
}
