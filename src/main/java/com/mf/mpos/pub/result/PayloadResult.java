/*
 * Result carrying one public byte payload beside the error code.
 */
package com.mf.mpos.pub.result;

public class PayloadResult extends BaseResult {

	public byte[] payload;
}
