/*
 * Holds the outcome of a card or key entry step: source and status codes, the key type, the card
 * mode, and the card number with PIN data and its KSN as text. Setters store values as given, with
 * no checks.
 */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.TerminalDevice;

public class CardInfoResult extends BaseResult {
	private byte sourceCode; 
	
	private byte statusCode;
	private TerminalDevice.KeyType keyType;
	/**
	 * Starts as UNKNOW, so it is not null unless set so; keyType and the strings start null, and
	 * the two codes start at 0.
	 */
	private TerminalDevice.CardMode cardMode = TerminalDevice.CardMode.UNKNOW; 

	private String cardNo;
	private String pinData;
	private String pinKsn;

	public byte getSourceCode() {
		return sourceCode;
	}

	public void setSourceCode(byte sourceCode) {
		this.sourceCode = sourceCode;
	}

	public byte getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(byte statusCode) {
		this.statusCode = statusCode;
	}

	public TerminalDevice.KeyType getKeyType() {
		return keyType;
	}

	public void setKeyType(TerminalDevice.KeyType keyType) {
		this.keyType = keyType;
	}

	public TerminalDevice.CardMode getCardMode() {
		return cardMode;
	}

	public void setCardMode(TerminalDevice.CardMode cardMode) {
		this.cardMode = cardMode;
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
