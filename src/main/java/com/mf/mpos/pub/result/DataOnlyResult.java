/*
 * Result holding a single public byte array next to the error code.
 */
package com.mf.mpos.pub.result;

public class DataOnlyResult extends BaseResult {

	public byte[] data;

}
