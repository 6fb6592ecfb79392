/*
 * Result type with no fields of its own beyond the error code.
 */
package com.mf.mpos.pub.result;

public class SimpleResult extends BaseResult {

}
