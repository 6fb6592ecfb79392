/*
 * Result holding block data and tail bytes plus a PIN status and length.
 */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.TerminalDevice;

public class DataResult extends BaseResult {
	public byte[] blockData;
	public TerminalDevice.PinStatus pinStatus;
	public int pinLength;
	public byte[] blockTail;

}
