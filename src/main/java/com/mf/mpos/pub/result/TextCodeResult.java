/*
 * Result pairing a one-byte type code with a text value.
 */
package com.mf.mpos.pub.result;

public class TextCodeResult extends BaseResult {
	public byte typeCode;
	public String textValue;

}
