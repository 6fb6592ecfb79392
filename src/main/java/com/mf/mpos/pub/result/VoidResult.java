/*
 * Empty result subtype; callers read only the inherited commResult.
 */
package com.mf.mpos.pub.result;

public class VoidResult extends BaseResult {

}
