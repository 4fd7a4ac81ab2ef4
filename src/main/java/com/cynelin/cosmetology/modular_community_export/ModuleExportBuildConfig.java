/*
 * Build-time constants for the community export library: a release build with DEBUG parsed to
 * false, version code 1970 and version name 1.9.7.
 */
package com.cynelin.cosmetology.modular_community_export;

public final class ModuleExportBuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  @Deprecated
  public static final String APPLICATION_ID = "com.cynelin.cosmetology.modular_community_export";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1970;
  public static final String VERSION_NAME = "1.9.7";
  public static final String LIBRARY_PACKAGE_NAME = "com.cynelin.cosmetology.modular_community_export";
}
