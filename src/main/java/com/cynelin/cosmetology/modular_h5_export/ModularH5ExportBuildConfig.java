/*
 * Release build constants for the modular_h5_export library; DEBUG is false, FLAVOR is empty, and
 * the version fields carry the same values as the other build config classes here.
 */
package com.cynelin.cosmetology.modular_h5_export;

public final class ModularH5ExportBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cynelin.cosmetology.modular_h5_export";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1970;
  public static final String VERSION_NAME = "1.9.7";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.cynelin.cosmetology.modular_h5_export";
}
