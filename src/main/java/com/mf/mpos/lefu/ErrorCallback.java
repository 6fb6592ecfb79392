package com.mf.mpos.lefu;

/** Hears the failure of a LefuApi call: an ErrorCode ordinal, or 99 for a cancelled PIN entry, and its text. */
public interface ErrorCallback {
    /**
     * Every callback extending this receives failures here, alongside its own success method.
     */
    void onError(int code, String message);
}
