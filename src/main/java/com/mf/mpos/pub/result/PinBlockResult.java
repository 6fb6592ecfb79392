/*
 * Result carrying one public byte array of block data.
 */
package com.mf.mpos.pub.result;

public class PinBlockResult extends BaseResult {
	public byte[] blockData;

}
