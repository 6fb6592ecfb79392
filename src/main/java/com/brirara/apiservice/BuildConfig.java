package com.brirara.apiservice;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brirara.apiservice";
  public static final String BUILD_TYPE = "release";
  public static final String BUILD_DATE = "20220824";
  public static final int VERSION_CODE = 1120;
  public static final String VERSION_NAME = "13.6.5";
}
