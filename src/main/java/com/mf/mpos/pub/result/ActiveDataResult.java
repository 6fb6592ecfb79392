/*
 * Result that pairs an active flag with raw byte data.
 */
package com.mf.mpos.pub.result;

public class ActiveDataResult extends BaseResult {
	
	public boolean active;
	public byte[] data;
}
