/*
 * Holds a key type with a card number, PIN data and its KSN as text; all four start null, and
 * setters store values as given.
 */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.TerminalDevice;

public class KeyRecordResult extends BaseResult {
	private TerminalDevice.KeyType keyType;
	/**
	 * The same text fields CardInfoResult carries, without its codes or card mode.
	 */
	private String cardNo;
	private String pinData;
	private String pinKsn;

	public TerminalDevice.KeyType getKeyType() {
		return keyType;
	}

	public void setKeyType(TerminalDevice.KeyType keyType) {
		this.keyType = keyType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getPinData() {
		return pinData;
	}

	public void setPinData(String pinData) {
		this.pinData = pinData;
	}

	public String getPinKsn() {
		return pinKsn;
	}

	public void setPinKsn(String pinKsn) {
		this.pinKsn = pinKsn;
	}

}
