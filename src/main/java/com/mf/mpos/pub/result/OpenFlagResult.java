/*
 * Result holding one open flag beside the communication error code.
 */
package com.mf.mpos.pub.result;

public class OpenFlagResult extends BaseResult {
	public boolean open;

}
