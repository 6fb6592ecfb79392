/*
 * Result of an update step: step, phase, a verified flag and checksum bytes, judged by isComplete
 * and described by getErrorMsg.
 */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.TerminalDevice;

public class UpdateResult extends BaseResult {

	/**
	 * 固件升级的步骤
	 */
	public TerminalDevice.UpdateStep step;
	public TerminalDevice.UpdatePhase phase;

	public boolean verified;
	public byte[] checksum;

	/**
	 * Complete only when all four hold: NOERROR, step SUCC, phase END and verified.
	 */
	public boolean isComplete() {
		return this.commResult == TerminalDevice.ErrorCode.NOERROR &&
				this.step == TerminalDevice.UpdateStep.SUCC &&
				this.phase == TerminalDevice.UpdatePhase.END &&
				this.verified == true;
	}

	public String getErrorMsg() {
		if (this.commResult != TerminalDevice.ErrorCode.NOERROR) {
			String prefix = "Communication failed:";
			return (prefix + this.commResult.getMessage());
		}
		else {
			if (this.step == TerminalDevice.UpdateStep.SUCC && this.phase == TerminalDevice.UpdatePhase.END) {
				if (this.verified) {
					return "Update successed";
				} else {
					return "Check error";
				}
			} else {
				// Reached for any other step and phase, so both must be non-null here, since their
				// getDesc is called.
				return this.step.getDesc() + " " + this.phase.getDesc();
			}
		}
	}
}
