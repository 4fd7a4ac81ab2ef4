/*
 * Fixed build constants for a release build: debugging off, the package identifier, an empty
 * flavor, version code 1970 and version name 1.9.7, all compile-time values.
 */
package com.cynelin.cosmetology.modular_mall;

public final class AppBuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.cynelin.cosmetology.modular_mall";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1970;
  public static final String VERSION_NAME = "1.9.7";
  public static final String LIBRARY_PACKAGE_NAME = "com.cynelin.cosmetology.modular_mall";
}
