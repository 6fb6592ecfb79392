/*
 * Result holding one enabled flag next to the communication error code.
 */
package com.mf.mpos.pub.result;

public class EnabledResult extends BaseResult {
	public boolean enabled;

}
