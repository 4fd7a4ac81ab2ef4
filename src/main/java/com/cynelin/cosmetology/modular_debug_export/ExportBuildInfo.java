/*
 * Fixed build metadata for the debug export module as compile-time constants, matching the debug
 * module's values except for the application ID, so both report version 1.9.7.
 */
package com.cynelin.cosmetology.modular_debug_export;

public final class ExportBuildInfo {
  public static final String APPLICATION_ID = "com.cynelin.cosmetology.modular_debug_export";

  @Deprecated
  public static final String APPLICATION_ID_LEGACY = "com.cynelin.cosmetology.modular_debug_export";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 1970;

  public static final String VERSION_NAME = "1.9.7";

  public static final boolean DEBUG = false;
}
