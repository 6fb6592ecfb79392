/*
 * Result holding a single text value beside the communication error code.
 */
package com.mf.mpos.pub.result;

public class TextResult extends BaseResult {
	public String text;
}
