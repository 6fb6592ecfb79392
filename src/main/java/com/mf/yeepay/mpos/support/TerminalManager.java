/*
 * Connects to a device by name, reports readiness and returns the current PosTerminal.
 */
package com.mf.yeepay.mpos.support;

public interface TerminalManager {

    PosTerminal getTerminal();

    boolean isReady();

    void registerListener(TerminalListener listener);

    void connect(String deviceName, TerminalListener listener);

}
