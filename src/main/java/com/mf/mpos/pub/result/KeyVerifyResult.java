/*
 * Result pairing a byte payload with a validity flag beside the error code.
 */
package com.mf.mpos.pub.result;

public class KeyVerifyResult extends BaseResult {
	public byte[] payload;
	public boolean valid;
}
