/*
 * Result holding a byte array and a validity flag; the array is stored and returned as given,
 * without copying.
 */
package com.mf.mpos.pub.result;

public class DataFlagResult extends BaseResult {
	private byte[] data;
	private boolean valid;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}
	
	

}
