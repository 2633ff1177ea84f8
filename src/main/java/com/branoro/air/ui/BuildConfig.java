package com.branoro.air.ui;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final boolean LOG_ENABLE = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.ferroli.ac";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ferroli_UAT_US";
  public static final int VERSION_CODE = 20211103;
  public static final String VERSION_NAME = "V1.2.1103";
  public static final String FLAVOR_flavor = "ferroli";
  public static final String FLAVOR_server = "_UAT";
  public static final String FLAVOR_site = "_US";
    public static final boolean UAT_ENV = Boolean.parseBoolean("true");
    public static final boolean SIT_ENV = Boolean.parseBoolean("false");
  public static final boolean EU_SITE = Boolean.parseBoolean("false");
}
