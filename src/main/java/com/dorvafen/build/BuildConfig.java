package com.dorvafen.build;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PACKAGE_NAME = "com.mf.mfreadersdk";
    public static final String BUILD_TYPE = "release";
}
