package com.mf.yeepay.mpos.support;

/**
 * The MAC algorithm a PosTerminal verifies with.
 */
public enum MacType {
}
