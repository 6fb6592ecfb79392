/*
 * Result holding a label string and a memo string.
 */
package com.mf.mpos.pub.result;

public class LabelTextResult extends BaseResult {
	public String label;
	public String memo;
}
