/*
 * Compile-time constants for the main library build: a release build with debug off, no flavor,
 * version code 1970 and version name 1.9.7.
 */
package com.cynelin.cosmetology.modular_main;

public final class MainBuildConfig {
  public static final boolean debug = false;
  @Deprecated
  public static final String applicationId = "com.cynelin.cosmetology.modular_main";
  public static final String libraryPackageName = "com.cynelin.cosmetology.modular_main";
  public static final String buildType = "release";
  public static final String flavor = "";
  public static final int versionCode = 1970;
  public static final String versionName = "1.9.7";
}
