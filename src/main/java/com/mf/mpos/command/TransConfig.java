package com.mf.mpos.command;

import com.mf.mpos.pub.TerminalDevice;

public class TransConfig {
    private TerminalDevice.FuncType func;

    private byte pinMaxLen;

    /**
     * With no arguments func stays null and pinMaxLen starts at 6; callers needing a function type
     * must set it.
     */
    public TransConfig() {
        this.pinMaxLen = 6;
    }

    /**
     * Both values are stored as given, without range or null checks.
     */
    public TransConfig(TerminalDevice.FuncType func, byte pinMaxLen) {
        this.func = func;
        this.pinMaxLen = pinMaxLen;
    }

    public TerminalDevice.FuncType getFunc() {
        return func;
    }

    public void setFunc(TerminalDevice.FuncType func) {
        this.func = func;
    }

    public byte getPinMaxLen() {
        return pinMaxLen;
    }

    public void setPinMaxLen(byte pinMaxLen) {
        this.pinMaxLen = pinMaxLen;
    }
}
