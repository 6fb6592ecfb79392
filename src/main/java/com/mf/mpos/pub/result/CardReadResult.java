/*
 * Result of a card read: the raw kind code, its enum form, and data plus extra bytes.
 */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.TerminalDevice;

public class CardReadResult extends BaseResult {

	public byte kindCode;
	public TerminalDevice.CardKind cardKind;
	public byte[] data;
	public byte[] extra;

	/**
	 * Maps the device kind code to CardKind; codes 0 to 6, 10 and 12 have entries, and any other
	 * code, such as 7 or 11, returns null, so callers must check for null.
	 */
	public static TerminalDevice.CardKind toCardKind(byte code) {
		TerminalDevice.CardKind type = null;
		switch (code) {
			case 0:
				type = TerminalDevice.CardKind.USERCACEL;
				break;
			case 1:
				type = TerminalDevice.CardKind.MAGCARD;
				break;
			case 2:
				type = TerminalDevice.CardKind.ICCARD;
				break;
			case 3:
				type = TerminalDevice.CardKind.RFID;
				break;
			case 4:
				type = TerminalDevice.CardKind.FORCEIC;
				break;
			case 5:
				type = TerminalDevice.CardKind.TIMEOVER;
				break;
			case 6:
				type = TerminalDevice.CardKind.CHECKERR;
				break;
			case 10:
				type = TerminalDevice.CardKind.LRC_ERR;
				break;
			case 12:
				type = TerminalDevice.CardKind.PARITY_ERR;
				break;
		}
		return type;
	}
}
