/*
 * Result type adding nothing beyond the inherited communication error code.
 */
package com.mf.mpos.pub.result;

public class BareResult extends BaseResult {

}
