/*
 * Result bundling raw bytes, a mask mode, an enabled flag, connection strings and parsed track
 * fields.
 */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.TerminalDevice;

public class MagReadResult extends BaseResult {

	public byte[] rawData;

	public TerminalDevice.MaskMode maskMode;

	public boolean enabled;

	public String host;
	public String port;
	public String user;
	public String password;
	/**
	 * Preallocated as 16 zero bytes, so it is not null until reassigned.
	 */
	public byte[] keyBuffer = new byte[16];
	public int track2Len;
	public int track3Len;
	public String pan;
	public String expiryDate;
	public byte[] serviceCodeRaw;
	public String track2;
	public String track3;
	public byte[] randomData;
	
}
