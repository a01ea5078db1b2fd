package com.landeza.baoxiao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.landeza.baoxiao";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "BX_xiaomi";
  public static final int VERSION_CODE = 230;
  public static final String VERSION_NAME = "2.3.0";
  public static final boolean USE_CRASHLYTICS = true;
}
