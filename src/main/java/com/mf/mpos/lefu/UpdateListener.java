/*
 * Interface with no methods; implementing it requires no code.
 */
package com.mf.mpos.lefu;

public interface UpdateListener {
}
