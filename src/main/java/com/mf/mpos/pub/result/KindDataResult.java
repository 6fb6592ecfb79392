package com.mf.mpos.pub.result;

// 一类数据 + 数据 的数据结构
public class KindDataResult extends BaseResult {

	/**
	 * kind is a single signed byte; data holds the matching bytes.
	 */
	public byte kind;
	public byte[] data;
}
