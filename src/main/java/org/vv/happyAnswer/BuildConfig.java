package org.vv.happyAnswer;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "org.vv.happyAnswer";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "mi";
  public static final int VERSION_CODE = 70;
  public static final String VERSION_NAME = "2.40";
  public static final int DELAY_HOURS = 48;
  public static final String RELEASE_TIME = "2019-12-10 10:27:53";
}
