package com.garlelor.falcon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.garlelor.falcon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 5;
  public static final String VERSION_NAME = "1.1.1";
  // Fields from build type: release
  public static final String BEL_MOBILE_URL = "https://www.lender.example/";
  public static final String BASE_URL = "https://www.lender.example/";
  public static final String BEL_BANNER_URL = "https://www.lender.example/staticCacheImg/images/";
}
