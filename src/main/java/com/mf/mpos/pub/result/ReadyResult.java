/*
 * Result holding one ready flag beside the communication error code.
 */
package com.mf.mpos.pub.result;

public class ReadyResult extends BaseResult {
	public boolean ready;

}
