/*
 * Result carrying a byte buffer and a validity flag; the flag is set through setResult rather than
 * setValid.
 */
package com.mf.mpos.pub.result;

public class BufferResult extends BaseResult {
	private byte[] buffer;
	private boolean valid;

	public byte[] getBuffer() {
		return buffer;
	}

	public void setBuffer(byte[] buffer) {
		this.buffer = buffer;
	}

	public boolean isValid() {
		return valid;
	}

	public void setResult(boolean valid) {
		this.valid = valid;
	}

}
