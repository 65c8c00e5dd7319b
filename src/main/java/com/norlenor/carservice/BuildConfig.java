package com.norlenor.carservice;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.hikvision.lc.yskh";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yongkang";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.1.0";
  public static final String SERVER_URL = "https://app-api.service.example/";
}
