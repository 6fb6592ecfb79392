/*
 * Result holding one text value next to the inherited error code.
 */
package com.mf.mpos.pub.result;

public class ConnectResult extends BaseResult {

	public String text;
}
