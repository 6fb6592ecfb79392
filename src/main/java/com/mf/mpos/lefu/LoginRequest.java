/*
 * Empty class, with no fields, no methods and no state.
 */
package com.mf.mpos.lefu;

public class LoginRequest {
}
