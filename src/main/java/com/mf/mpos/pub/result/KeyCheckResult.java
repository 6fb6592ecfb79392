/*
 * Result reporting a single valid flag beside the inherited error code.
 */
package com.mf.mpos.pub.result;

public class KeyCheckResult extends BaseResult {
	public boolean valid;

}
