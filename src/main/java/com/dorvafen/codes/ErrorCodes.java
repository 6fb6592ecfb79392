/*
 * Holds thirty int error codes as public constants, each named after its own value, with no two
 * sharing a value. The class has no methods or state, so callers only read these fields.
 */
package com.dorvafen.codes;

/**
 * Because every value is distinct, any set of these constants can be used together as case labels
 * in one switch.
 */
public class ErrorCodes {

    /**
     * Static final ints with constant initializers are compile-time constants copied into calling
     * classes, so a changed value reaches callers only after they are recompiled.
     */
    public static final int CODE_7171 = 7171;
    public static final int CODE_6689 = 6689;
    public static final int CODE_7169 = 7169;
    public static final int CODE_7170 = 7170;
    public static final int CODE_7175 = 7175;
    public static final int CODE_61698 = 61698;
    public static final int CODE_7432 = 7432;
    public static final int CODE_7435 = 7435;
    public static final int CODE_7433 = 7433;
    public static final int CODE_32793 = 32793;
    public static final int CODE_7425 = 7425;
    public static final int CODE_7173 = 7173;
    public static final int CODE_7174 = 7174;
    public static final int CODE_14884 = 14884;
    public static final int CODE_14887 = 14887;
    public static final int CODE_14882 = 14882;
    public static final int CODE_14883 = 14883;
    public static final int CODE_7172 = 7172;
    public static final int CODE_61953 = 61953;
    public static final int CODE_61954 = 61954;
    public static final int CODE_6690 = 6690;
    public static final int CODE_14881 = 14881;
    public static final int CODE_53537 = 53537;
    public static final int CODE_14888 = 14888;
    public static final int CODE_61697 = 61697;
    public static final int CODE_7434 = 7434;
    public static final int CODE_53538 = 53538;
    public static final int CODE_6691 = 6691;
    public static final int CODE_7428 = 7428;
    public static final int CODE_7429 = 7429;
}
