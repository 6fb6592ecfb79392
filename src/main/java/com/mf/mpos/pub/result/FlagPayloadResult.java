/*
 * Result pairing a byte payload with a validity flag, both public.
 */
package com.mf.mpos.pub.result;

public class FlagPayloadResult extends BaseResult {
	public byte[] payload;
	public boolean valid;
}
