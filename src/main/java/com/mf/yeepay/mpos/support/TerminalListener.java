/*
 * Told when the terminal is ready, given the bound PosTerminal, and passed text messages.
 */
package com.mf.yeepay.mpos.support;

public interface TerminalListener {

    void onReady();

    void bindTerminal(PosTerminal terminal);

    void onMessage(String message);
}
