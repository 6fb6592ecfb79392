/*
 * Base of the result types: one public communication error code, null until set.
 */
package com.mf.mpos.pub.result;

import com.mf.mpos.pub.TerminalDevice;

public class BaseResult {

	public TerminalDevice.ErrorCode commResult;

}
