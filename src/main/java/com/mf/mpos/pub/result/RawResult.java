/*
 * Result carrying one public raw byte array beside the error code.
 */
package com.mf.mpos.pub.result;

public class RawResult extends BaseResult {
	public byte[] raw;
}
