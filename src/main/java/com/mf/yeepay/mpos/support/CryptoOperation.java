/*
 * Produces a result block from a source block and a key.
 */
package com.mf.yeepay.mpos.support;

public interface CryptoOperation {

    byte[] encryptBlock(byte[] src, byte[] key);
}
