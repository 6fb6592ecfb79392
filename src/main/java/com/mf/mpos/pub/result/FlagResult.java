/*
 * Result holding one validity flag next to the communication error code.
 */
package com.mf.mpos.pub.result;

public class FlagResult extends BaseResult {
	public boolean valid;

}
