/*
 * Fixed build constants for the modular_h5 library in a release build, with DEBUG false and an
 * empty flavor, readable as plain static fields.
 */
package com.cynelin.cosmetology.modular_h5;

public final class ModularH5BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.cynelin.cosmetology.modular_h5";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1970;
  public static final String VERSION_NAME = "1.9.7";
  @Deprecated
  public static final String LIBRARY_PACKAGE_NAME = "com.cynelin.cosmetology.modular_h5";
}
