package com.mf.mpos.pub.result;

public class UcbResult extends BaseResult {

	/**
	 * Zero-filled up front: firstHalf and secondHalf hold 8 bytes and keyC holds 10.
	 */
	public byte[] firstHalf = new byte[8];
	public byte[] secondHalf = new byte[8];

	public byte[] keyC = new byte[10];

}
