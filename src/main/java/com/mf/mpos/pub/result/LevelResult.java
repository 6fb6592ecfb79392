/*
 * Result holding a single byte level beside the communication error code.
 */
package com.mf.mpos.pub.result;

public class LevelResult extends BaseResult {
	public byte level;
}
