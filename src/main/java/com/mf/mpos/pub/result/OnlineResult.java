/*
 * Result holding an ok flag and a PbocOutcome value beside the error code.
 */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.TerminalDevice;

public class OnlineResult extends BaseResult {

	public boolean ok;
	public TerminalDevice.PbocOutcome kind;
}
