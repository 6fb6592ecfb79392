/*
 * Result of a card status query: a status enum, detail text and a card number.
 */
package com.mf.mpos.pub.result;

public class CardStatusResult extends BaseResult {
	private Status status;
	private String detail;
	private String cardNo;

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public enum Status {
		SUCCESS((byte) 0x01), FAIL((byte) 0x02), CARD_LOCK((byte) 0x03), APP_LOCK((byte) 0x04);

		private byte code;

		Status(byte code) {
			this.code = code;
		}

		public byte getCode() {
			return code;
		}

		/**
		 * Maps a status byte to its constant. Codes 1 to 4 match the constants, and any other
		 * code, such as 0 or 5, falls through to the SUCCESS default.
		 */
		public static Status fromCode(byte code) {
			Status result = SUCCESS;

			switch (code) {
				case 0x01:
					result = SUCCESS;
					break;
				case 0x02:
					result = FAIL;
					break;
				case 0x03:
					result = CARD_LOCK;
					break;
				case 0x04:
					result = APP_LOCK;
					break;
				default:
					break;
			}

			return result;
		}
	}
}
