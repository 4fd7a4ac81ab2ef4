/*
 * Fixed build constants for the mine export module, describing a release build with DEBUG false
 * and no flavor, so code can branch on DEBUG.
 */
package com.cynelin.cosmetology.modular_mine_export;

public final class ModuleMineExportBuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cynelin.cosmetology.modular_mine_export";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1970;
  public static final String VERSION_NAME = "1.9.7";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.cynelin.cosmetology.modular_mine_export";
}
