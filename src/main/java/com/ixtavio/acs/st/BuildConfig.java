package com.ixtavio.acs.st;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final Boolean IS_RELEASE = Boolean.valueOf(true);
  public static final String SDK_BUILD_TIME = "1761031622240";
  public static final String SDK_VER_NAME = "1.4.1";
  public static final int SDK_VER_CODE = 1040100;
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.ixtavio.acs.st";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "oaPub";
}
