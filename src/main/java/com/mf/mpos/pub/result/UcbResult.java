package com.mf.mpos.pub.result;

public class UcbResult extends BaseResult {

	/**
	 * Zero-filled up front: keyA and keyB hold 8 bytes and keyC holds 10.
	 */
	public byte[] keyA = new byte[8];
	public byte[] keyB = new byte[8];

	public byte[] keyC = new byte[10];

}
