package com.mf.mpos.pub;

/** Defaults per function type. */
public class FuncTypes {
    /** The master key index a sale payload names when the caller set none: 1 for all. */
    public static byte defaultKeyIndex(TerminalDevice.FuncType func) {
        // Ignores func, so every function type gets index 1.
        return 1;
    }
}
