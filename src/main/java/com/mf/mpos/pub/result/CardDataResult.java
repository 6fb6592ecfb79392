/*
 * Result holding card data bytes and a currency code as byte arrays; setters store the given
 * arrays without copying.
 */
package com.mf.mpos.pub.result;

public class CardDataResult extends BaseResult {
	private byte[] cardData;
	private byte[] currencyCode;

	public byte[] getCardData() {
		return cardData;
	}

	public void setCardData(byte[] cardData) {
		this.cardData = cardData;
	}

	public byte[] getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(byte[] currencyCode) {
		this.currencyCode = currencyCode;
	}
	
	

}
