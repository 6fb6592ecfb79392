/*
 * Standalone status holder, not a BaseResult: success flag, numeric code and message.
 */
package com.mf.mpos.pub.result;

public class StatusInfo {
	public boolean success;

	public int statusCode;

	public String message;
}
