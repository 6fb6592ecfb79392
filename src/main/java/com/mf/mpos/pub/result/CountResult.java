/*
 * Result holding an integer count next to the communication error code.
 */
package com.mf.mpos.pub.result;

public class CountResult extends BaseResult {
	public int count;

}
