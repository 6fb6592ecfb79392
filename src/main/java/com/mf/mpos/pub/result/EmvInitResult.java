package com.mf.mpos.pub.result;

import com.mf.mpos.pub.TerminalDevice;

public class EmvInitResult extends BaseResult {

	/**
	 * outcome stays null until set, so check it before use.
	 */
	public TerminalDevice.SuccessFlag outcome;
}
