/*
 * Result carrying a single byte code next to the communication error.
 */
package com.mf.mpos.pub.result;

public class CodeResult extends BaseResult {
	public byte code;

}
