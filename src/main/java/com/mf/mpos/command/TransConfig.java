package com.mf.mpos.command;

import com.mf.mpos.pub.TerminalDevice;

public class TransConfig {
    private TerminalDevice.FuncType func;

    private byte transMode;

    /**
     * With no arguments func stays null and transMode starts at 6; callers needing a function type
     * must set it.
     */
    public TransConfig() {
        this.transMode = 6;
    }

    /**
     * Both values are stored as given, without range or null checks.
     */
    public TransConfig(TerminalDevice.FuncType func, byte transMode) {
        this.func = func;
        this.transMode = transMode;
    }

    public TerminalDevice.FuncType getFunc() {
        return func;
    }

    public void setFunc(TerminalDevice.FuncType func) {
        this.func = func;
    }

    public byte getTransMode() {
        return transMode;
    }

    public void setTransMode(byte transMode) {
        this.transMode = transMode;
    }
}
