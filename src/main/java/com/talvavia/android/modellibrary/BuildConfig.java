package com.talvavia.android.modellibrary;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.talvavia.android.modellibrary";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String CLOUD_HOST = System.getProperty("talvavia.cloud.host", "https://api.service.example/mobile/");
  public static final String FOUNDATION_HOST = System.getProperty("talvavia.foundation.host", "https://api.service.example/fdn/v1/");
}
