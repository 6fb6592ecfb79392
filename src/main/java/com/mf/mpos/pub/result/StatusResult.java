/*
 * Result type adding no fields; only the inherited error code is available.
 */
package com.mf.mpos.pub.result;

public class StatusResult extends BaseResult {

}
